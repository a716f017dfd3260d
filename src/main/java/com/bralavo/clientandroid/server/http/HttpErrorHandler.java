/*
 * Base class for error callbacks. Subclasses implement five hooks and pass any failure to onError,
 * which logs it and routes it to exactly one hook by its exception type.
 */
package com.bralavo.clientandroid.server.http;

import android.util.Log;

import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.exception.HttpServerException;
import com.bralavo.clientandroid.server.http.exception.NetworkException;
import com.bralavo.clientandroid.server.http.exception.NotAuthorisedException;

public abstract class HttpErrorHandler {
    private static final String sTag = "ErrorHandler";

    /**
     * The types are tested in order and the first match wins. Any Throwable that is not one of the
     * four listed types goes to onOtherError.
     */
    public void onError(Throwable throwable) {
        Log.e(sTag, "Error", throwable);
        if (throwable instanceof HttpClientException) {
            onClientException((HttpClientException) throwable);
        } else if (throwable instanceof HttpServerException) {
            onServerException();
        } else if (throwable instanceof NetworkException) {
            onNoNetworkException();
        } else if (throwable instanceof NotAuthorisedException) {
            onAuthException();
        } else {
            onOtherError();
        }
    }

    /**
     * Only this hook receives the exception, which carries the errorCode and message that
     * HttpRequestExecutor parsed from a 400 reply body.
     */
    protected abstract void onClientException(HttpClientException throwable);

    protected abstract void onServerException();

    protected abstract void onNoNetworkException();

    protected abstract void onAuthException();

    protected abstract void onOtherError();
}
