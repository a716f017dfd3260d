/*
 * Classifies a RetrofitError by kind and HTTP status so callers can choose an exception type.
 */
package com.bralavo.clientandroid.server.http.retrofit;

import retrofit.RetrofitError;

public class RetrofitUtils {

    public static boolean is500Error(RetrofitError error) {
        return isHttpError(error) && error.getResponse().getStatus() >= 500;
    }

    public static boolean is400Error(RetrofitError error) {
        return isHttpError(error)
                && error.getResponse().getStatus() >= 400
                && error.getResponse().getStatus() < 500;
    }

    /**
     * A 401 also satisfies is400Error, so a caller that checks both must test this one first to
     * tell them apart; a 404 matches only is400Error.
     */
    public static boolean isNotAuthorizedError(RetrofitError error) {
        return isHttpError(error) && error.getResponse().getStatus() == 401;
    }

    /**
     * The status checks call this first, because a response status is read only for HTTP errors.
     */
    public static boolean isHttpError(RetrofitError error) {
        return RetrofitError.Kind.HTTP == error.getKind();
    }

    public static boolean isNetworkError(RetrofitError error) {
        return RetrofitError.Kind.NETWORK == error.getKind();
    }

}
