/*
 * Base layout that inflates a shared frame holding a main content group and a progress view.
 * Subclasses fill the main group when the view is attached. refresh() runs loadData() on the IO
 * scheduler and delivers the result to onDataLoaded, or the error to showError, on the main
 * thread. It can show the progress view in place of the content while loading. mInProgress blocks
 * overlapping refreshes, and detaching calls onDestroy.
 */
package com.bralavo.clientandroid.ui.common.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralavo.clientandroid.R;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class AbstractLoadingSupportLinearLayout<T> extends LinearLayout {
    private static final String sTag = "AbstLoadSuppLinLayout";

    private ViewGroup mMainView;
    private View mProgressView;
    protected Activity mActivity;
    protected T mData;

    private boolean mInProgress = false;

    public AbstractLoadingSupportLinearLayout(Context context) {
        this(context, null);
    }

    public AbstractLoadingSupportLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractLoadingSupportLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity, since this cast fails for any other context; the
        // activity's inflater adds the frame as children of this layout.
        mActivity = (Activity) context;
        mActivity.getLayoutInflater().inflate(R.layout.common_view_with_loading_support, this);
        mMainView = (ViewGroup) findViewById(R.id.main);
        mProgressView = findViewById(R.id.progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view that is detached and reattached gets
        // onInflateViewContents again; onViewContentsInflated follows so subclasses can bind the
        // new children.
        onInflateViewContents(mMainView);
        onViewContentsInflated();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    public void refresh(final boolean withProgress) {
        // A refresh requested while one is running is dropped, not queued; the flag is cleared
        // only in the success or error callback.
        if (mInProgress) return;
        mInProgress = true;

        if (withProgress) {
            mProgressView.setVisibility(View.VISIBLE);
            mMainView.setVisibility(View.GONE);
        }

        Observable
                .fromCallable(new Callable<T>() {
                    @Override
                    public T call() throws Exception {
                        return loadData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T data) {
                        mData = data;
                        onDataLoaded(mData);
                        if (withProgress) {
                            mProgressView.setVisibility(View.GONE);
                            mMainView.setVisibility(View.VISIBLE);
                        }
                        mInProgress = false;
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showError((Exception) throwable, getErrorMessage((Exception) throwable));
                        // Both outcomes restore the views and clear mInProgress, so a failed load
                        // does not block later refreshes.
                        if (withProgress) {
                            mProgressView.setVisibility(View.GONE);
                            mMainView.setVisibility(View.VISIBLE);
                        }
                        mInProgress = false;
                    }

                });
    }

    protected abstract void onInflateViewContents(ViewGroup mainView);

    protected abstract void onViewContentsInflated();

    protected abstract int getErrorMessage(Exception throwable);

    protected abstract void onDataLoaded(T data);

    protected abstract void onDestroy();

    /**
     * The default only logs; the message resource id is ignored unless a subclass overrides this.
     */
    protected void showError(Exception throwable, int message) {
        Log.e(sTag, "Unknown error", throwable);
    }

    protected abstract T loadData() throws Exception;
}
