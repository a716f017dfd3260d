package com.bralavo.clientandroid.ui.diary;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads in the background and keeps the exception that loadData threw, instead of the data, until
 * clearException takes it.
 */
public abstract class ThrowableLoader<D> extends AsyncTaskLoader<D> {

    private Exception mException;

    public ThrowableLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public D loadInBackground() {
        mException = null;
        try {
            return loadData();
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    /**
     * Returns the exception of the last load, if any, and forgets it.
     */
    public Exception clearException() {
        final Exception exception = mException;
        mException = null;
        return exception;
    }

    public abstract D loadData() throws Exception;
}
