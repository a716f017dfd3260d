/*
 * Wraps each UsersServiceApi call in an HttpRequestExecutor so that Retrofit failures surface as
 * HttpServiceException subtypes. Sign-up, sign-in, Google sign-in and password recovery use the
 * one-argument executor, so a not-authorised reply fails at once instead of renewing. The other
 * calls pass this service in, so they can renew the session through renewSession and retry once.
 * The profile and feedback calls read the token inside request(), so the retry reads it again
 * after a renewal. The other services hand a UsersService instance to their executors for renewal.
 */
package com.bralavo.clientandroid.server.http;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.server.http.exception.HttpServiceException;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;

public class UsersService {
    private Context mContext;
    private UsersServiceApi mUsersServiceApi;

    /**
     * The argument order differs from the other services, with the context first and the API
     * second.
     */
    public UsersService(Context context, UsersServiceApi usersServiceApi) {
        mUsersServiceApi = usersServiceApi;
        mContext = context;
    }

    /**
     * The language is forwarded with the sign-up data. With renewal off, a not-authorised reply
     * ends in NotAuthorisedException and is not retried.
     */
    public UsersServiceApi.SignUpResponse signUp(final String applicationVersion, final UsersServiceApi.SignUpRequest data, final String language) throws HttpServiceException {
        return new HttpRequestExecutor<UsersServiceApi.SignUpResponse>(mContext) {
            @Override
            protected UsersServiceApi.SignUpResponse request() {
                return mUsersServiceApi.signUp(applicationVersion, data, language);
            }
        }.execute();
    }

    /**
     * The credentials go to the API as given, and no token is read.
     */
    public UsersServiceApi.SignInResponse signIn(final String applicationVersion, final UsersServiceApi.SignInRequest data) throws HttpServiceException {
        return new HttpRequestExecutor<UsersServiceApi.SignInResponse>(mContext) {
            @Override
            protected UsersServiceApi.SignInResponse request() {
                return mUsersServiceApi.signIn(applicationVersion, data);
            }
        }.execute();
    }

    /**
     * Mirrors signIn, sending the Google sign-in request with the version only.
     */
    public UsersServiceApi.SignInWithGoogleResponse signInWithGoogle(final String applicationVersion, final UsersServiceApi.SignInWithGoogleRequest data) throws HttpServiceException {
        return new HttpRequestExecutor<UsersServiceApi.SignInWithGoogleResponse>(mContext) {
            @Override
            protected UsersServiceApi.SignInWithGoogleResponse request() {
                return mUsersServiceApi.signInWithGoogle(applicationVersion, data);
            }
        }.execute();
    }

    /**
     * Takes a language like signUp and returns the API result untyped as Object.
     */
    public Object recoverPassword(final String applicationVersion, final UsersServiceApi.RecoverPasswordRequest data, final String language) throws HttpServiceException {
        return new HttpRequestExecutor<Object>(mContext) {
            @Override
            protected Object request() {
                return mUsersServiceApi.recoverPassword(applicationVersion, data, language);
            }
        }.execute();
    }

    /**
     * Renewal is enabled, but this call passes no token of its own, so a retry after renewal sends
     * the same data again.
     */
    public Object changePassword(final String applicationVersion, final UsersServiceApi.ChangePasswordRequest data) throws HttpServiceException {
        return new HttpRequestExecutor<Object>(mContext, this) {
            @Override
            protected Object request() {
                return mUsersServiceApi.changePassword(applicationVersion, data);
            }
        }.execute();
    }

    /**
     * The token is read per attempt, so the retry after a renewal fetches it anew.
     */
    public UsersServiceApi.GetUserProfileResponse getUserProfile(final String applicationVersion) throws HttpServiceException {
        return new HttpRequestExecutor<UsersServiceApi.GetUserProfileResponse>(mContext, this) {
            @Override
            protected UsersServiceApi.GetUserProfileResponse request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mUsersServiceApi.getUserProfile(applicationVersion, token);
            }
        }.execute();
    }

    /**
     * Returns the same response type as getUserProfile. After a renewal the same request object is
     * sent again.
     */
    public UsersServiceApi.GetUserProfileResponse postUserProfile(final String applicationVersion, final UsersServiceApi.PostUserProfileRequest request) throws HttpServiceException {
        return new HttpRequestExecutor<UsersServiceApi.GetUserProfileResponse>(mContext, this) {
            @Override
            protected UsersServiceApi.GetUserProfileResponse request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mUsersServiceApi.postUserProfile(applicationVersion, token, request);
            }
        }.execute();
    }

    /**
     * The result is returned as Object, and the feedback message goes out with the token read for
     * that attempt.
     */
    public Object submitFeedback(final String applicationVersion, final UsersServiceApi.FeedbackRequest message) throws HttpServiceException {
        return new HttpRequestExecutor<Object>(mContext, this) {
            @Override
            protected Object request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mUsersServiceApi.submitFeedback(applicationVersion, token, message);
            }
        }.execute();
    }

    /**
     * Sends only the version and the email, yet renewal is still enabled through this.
     */
    public Object resendActivationEmail(final String applicationVersion, final String email) throws HttpServiceException {
        return new HttpRequestExecutor<Object>(mContext, this) {
            @Override
            protected Object request() {
                return mUsersServiceApi.resendActivationEmail(applicationVersion, email);
            }
        }.execute();
    }

    /**
     * HttpRequestExecutor.authenticate calls this with request.data.token already filled. Any
     * HttpServiceException thrown here makes authenticate delete the local account and report
     * NotAuthorisedException.
     */
    public UsersServiceApi.RenewSessionResponse renewSession(final UsersServiceApi.RenewSessionRequest request) throws HttpServiceException {
        return new HttpRequestExecutor<UsersServiceApi.RenewSessionResponse>(mContext, this) {
            @Override
            protected UsersServiceApi.RenewSessionResponse request() {
                return mUsersServiceApi.renewSession(request);
            }
        }.execute();
    }

}
