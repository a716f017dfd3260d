/*
 * Each service call builds a new anonymous subclass, puts one API call in request() and calls
 * execute() right away. One instance serves one call, because mReauthenticate is cleared after the
 * first renewal. The two-argument constructor allows renewal through the given UsersService; the
 * one-argument constructor disables it, so a not-authorised reply there ends at once in
 * NotAuthorisedException. During a renewal, authenticate reads the stored token from AuthUtils,
 * sends it to UsersService.renewSession and stores the token that comes back.
 */
package com.bralavo.clientandroid.server.http;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.server.http.dto.ErrorResponse;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.exception.HttpServerException;
import com.bralavo.clientandroid.server.http.exception.HttpServiceException;
import com.bralavo.clientandroid.server.http.exception.NetworkException;
import com.bralavo.clientandroid.server.http.exception.NotAuthorisedException;
import com.bralavo.clientandroid.server.http.retrofit.RetrofitUtils;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * Runs request() and turns Retrofit failures into HttpServiceException subtypes. A not-authorised
 * reply renews the session once and then runs execute() again.
 */
public abstract class HttpRequestExecutor<T> {
    private boolean mReauthenticate;
    private Context mContext;
    private UsersService mUsersService;

    /**
     * The chained constructor sets the flag to true first, so it must be cleared afterwards.
     * mUsersService stays null, but authenticate throws before using it whenever the flag is
     * false.
     */
    HttpRequestExecutor(Context context) {
        this(context, null);
        mReauthenticate = false;
    }

    HttpRequestExecutor(Context context, UsersService usersService) {
        mContext = context;
        mUsersService = usersService;
        mReauthenticate = true;
    }

    /**
     * An HttpServiceException thrown by request() passes through unchanged. A missing account
     * becomes NotAuthorisedException, and any other exception is wrapped in HttpServiceException.
     */
    public T execute() throws HttpServiceException {
        try {
            return request();
        } catch (RetrofitError error) {
            // This test runs first, so a not-authorised error never reaches the network or HTTP
            // branches. Exceptions thrown by authenticate() or by the nested execute() leave the
            // method directly, because the later catch clauses do not cover code inside a catch
            // block.
            if (RetrofitUtils.isNotAuthorizedError(error)) {
                authenticate();
                // The repeated call renews no more, so a second not-authorised reply ends it.
                mReauthenticate = false;
                return execute();
            } else if (RetrofitUtils.isNetworkError(error)) {
                throw new NetworkException(error);
            } else if (RetrofitError.Kind.HTTP == error.getKind()) {
                // Example: a 400 reply whose body parses as ErrorResponse becomes an
                // HttpClientException with its errorCode and message. A 400 reply whose body fails
                // to parse, or any HTTP error that extractErrorResponse rejects, becomes an
                // HttpServerException.
                ErrorResponse errorResponse = extractErrorResponse(error);
                if (errorResponse != null) {
                    throw new HttpClientException(error, errorResponse.errorCode, errorResponse.message);
                } else {
                    throw new HttpServerException(error);
                }
            } else if (RetrofitError.Kind.NETWORK == error.getKind()) {
                throw new NetworkException(error);
            } else {
                throw new HttpServiceException(error);
            }
        } catch (HttpServiceException e) {
            throw e;
        } catch (AuthUtils.AccountDoesNotExistException e) {
            throw new NotAuthorisedException(e);
        } catch (Exception e) {
            throw new HttpServiceException(e);
        }
    }

    /**
     * Every failure here ends as NotAuthorisedException: renewal disabled, no account before the
     * renewal, a failed renewal, or no account when the new token is saved. The new token is
     * stored only after renewSession succeeds.
     */
    private void authenticate() throws NotAuthorisedException {
        if (!mReauthenticate) throw new NotAuthorisedException();
        UsersServiceApi.RenewSessionRequest request = new UsersServiceApi.RenewSessionRequest();
        try {
            request.data.token = AuthUtils.getAuthToken(mContext);
        } catch (AuthUtils.AccountDoesNotExistException e) {
            throw new NotAuthorisedException();
        }

        UsersServiceApi.RenewSessionResponse response;
        try {
            response = mUsersService.renewSession(request);
        } catch (HttpServiceException e) {
            try {
                // A failed renewal removes the local account. An account that is already gone is
                // ignored, so NotAuthorisedException still follows.
                AuthUtils.deleteAccount(mContext);
            } catch (AuthUtils.AccountDoesNotExistException ex) {
                // ignore exception
            }
            throw new NotAuthorisedException();
        }
        try {
            AuthUtils.updateAuthToken(mContext, response.data.token);
        } catch (AuthUtils.AccountDoesNotExistException e1) {
            throw new NotAuthorisedException();
        }
    }

    protected abstract T request() throws Exception;

    private ErrorResponse extractErrorResponse(RetrofitError error) {
        // Parses the body only when RetrofitUtils reports a 400 HTTP error that has a response. A
        // read failure returns null, which sends the caller to HttpServerException.
        if (RetrofitUtils.isHttpError(error) && RetrofitUtils.is400Error(error) && error.getResponse() != null) {
            try {
                return HttpUtils.jsonToObject(error.getResponse().getBody().in(), ErrorResponse.class);
            } catch (IOException ignored) {
            }
        }
        return null;
    }
}
