/*
 * Declares the Retrofit calls for accounts: sign-up, email and password sign-in, Google sign-in
 * with an OAuth token, session renewal, password recovery and change, the activation email,
 * feedback and the user profile. Each wrapper constructor passes a new, empty body object to
 * AbstractPostRequest or AbstractResponse. Feedback and the profile calls send a token as the
 * authorisation header, while sign-in, Google sign-in and renewal return a token field. The
 * methods return plain values, so they run synchronously and report failures as a RetrofitError.
 */
package com.bralavo.clientandroid.server.http.retrofit;

import com.bralavo.clientandroid.server.http.AbstractPostRequest;
import com.bralavo.clientandroid.server.http.AbstractResponse;
import com.bralavo.clientandroid.server.http.Headers;
import com.bralavo.clientandroid.server.http.dto.UserProfile;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface UsersServiceApi {

    /**
     * Fields of a new account, sent as the sign-up request body.
     */
    @SuppressWarnings("serial")
    public static class SignUpData {

        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String birthDate;
        /**
         * Gender is a single char here, while UserProfile keeps it as a String.
         */
        public char gender;
        public int diabetesType;

    }

    @SuppressWarnings("serial")
    public static class SignUpRequest extends AbstractPostRequest<SignUpData> {

        public SignUpRequest() {
            super(new SignUpData());
        }

    }

    /**
     * Has no fields, so nothing from the sign-up response body is kept.
     */
    public static class SignUpResponse {
    }

    @SuppressWarnings("serial")
    public static class SignInRequestBody {

        public String email;
        public String password;

    }

    @SuppressWarnings("serial")
    public static class SignInRequest extends AbstractPostRequest<SignInRequestBody> {

        public SignInRequest() {
            super(new SignInRequestBody());
        }

    }

    @SuppressWarnings("serial")
    public static class SignInResponseBody {

        public String token;

    }

    /**
     * Built on the same wrapper type as the request classes; its body holds only the token field.
     */
    @SuppressWarnings("serial")
    public static class SignInResponse extends AbstractPostRequest<SignInResponseBody> {

        public SignInResponse() {
            super(new SignInResponseBody());
        }

    }

    /**
     * The email is the only value sent to request a recovery.
     */
    @SuppressWarnings("serial")
    public static class RecoverPasswordRequestBody {

        public String email;

    }

    @SuppressWarnings("serial")
    public static class RecoverPasswordRequest extends AbstractPostRequest<RecoverPasswordRequestBody> {

        public RecoverPasswordRequest() {
            super(new RecoverPasswordRequestBody());
        }

    }

    @SuppressWarnings("serial")
    public static class FeedbackRequestBody {

        /**
         * A free-text message plus a log string, both sent as given.
         */
        public String message;
        public String log;

    }

    @SuppressWarnings("serial")
    public static class FeedbackRequest extends AbstractPostRequest<FeedbackRequestBody> {

        public FeedbackRequest() {
            super(new FeedbackRequestBody());
        }

    }

    /**
     * Serves as the return type of both the get and the post profile calls, wrapping a
     * UserProfile.
     */
    @SuppressWarnings("serial")
    public static class GetUserProfileResponse extends AbstractPostRequest<UserProfile> {

        public GetUserProfileResponse() {
            super(new UserProfile());
        }

    }

    @SuppressWarnings("serial")
    public static class PostUserProfileRequest extends AbstractPostRequest<UserProfile> {

        public PostUserProfileRequest() {
            super(new UserProfile());
        }

    }

    @SuppressWarnings("serial")
    public static class ChangePasswordRequestBody {

        /**
         * changePassword sends no authorisation header, so these three fields are all the call
         * carries besides the app version.
         */
        public String email;
        public String password;
        public String newPassword;

    }

    @SuppressWarnings("serial")
    public static class ChangePasswordRequest extends AbstractPostRequest<ChangePasswordRequestBody> {

        public ChangePasswordRequest() {
            super(new ChangePasswordRequestBody());
        }

    }

    @SuppressWarnings("serial")
    public static class SignInWithGoogleRequestBody {

        /**
         * Holds the OAuth token sent to the Google sign-in endpoint; the response returns a token
         * and an email.
         */
        public String oauthToken;

    }

    @SuppressWarnings("serial")
    public static class SignInWithGoogleRequest extends AbstractPostRequest<SignInWithGoogleRequestBody> {

        public SignInWithGoogleRequest() {
            super(new SignInWithGoogleRequestBody());
        }

    }

    @SuppressWarnings("serial")
    public static class SignInWithGoogleResponseBody {

        public String token;
        public String email;

    }

    @SuppressWarnings("serial")
    public static class SignInWithGoogleResponse extends AbstractPostRequest<SignInWithGoogleResponseBody> {

        public SignInWithGoogleResponse() {
            super(new SignInWithGoogleResponseBody());
        }

    }

    @SuppressWarnings("serial")
    public static class RenewSessionRequestBody {

        /**
         * The current token goes in the body here, not in a header.
         */
        public String token;

    }

    public static class RenewSessionRequest extends AbstractPostRequest<RenewSessionRequestBody> {

        public RenewSessionRequest() {
            super(new RenewSessionRequestBody());
        }

    }

    @SuppressWarnings("serial")
    public static class RenewSessionResponseBody {

        public String token;

    }

    @SuppressWarnings("serial")
    public static class RenewSessionResponse extends AbstractResponse<RenewSessionResponseBody> {

        public RenewSessionResponse() {
            super(new RenewSessionResponseBody());
        }

    }

    /**
     * Among the calls without a token header, only sign-up and password recovery also send a
     * locale header.
     */
    @POST("/users/auth/sign_up/")
    SignUpResponse signUp(@Header(Headers.sApplicationVersion) String applicationVersion,
                          @Body SignUpRequest signUpRequest,
                          @Header(Headers.sAcceptLanguage) String locale);

    /**
     * Email and password travel in the body, with no token header.
     */
    @POST("/users/auth/sign_in/")
    SignInResponse signIn(@Header(Headers.sApplicationVersion) String applicationVersion,
                          @Body SignInRequest signInRequest);

    /**
     * A GET that puts the email in the query string; the Object return type maps the body to no
     * specific class.
     */
    @GET("/users/send_activation_email/")
    Object resendActivationEmail(@Header(Headers.sApplicationVersion) String applicationVersion,
                                 @Query("email") String email);

    @POST("/users/auth/recover_password/")
    Object recoverPassword(@Header(Headers.sApplicationVersion) String applicationVersion,
                           @Body RecoverPasswordRequest recoverPasswordRequest,
                           @Header(Headers.sAcceptLanguage) String locale);

    @POST("/users/auth/change_password/")
    Object changePassword(@Header(Headers.sApplicationVersion) String applicationVersion,
                          @Body ChangePasswordRequest changePasswordRequest);

    @POST("/users/auth/google_sign_in/")
    SignInWithGoogleResponse signInWithGoogle(@Header(Headers.sApplicationVersion) String applicationVersion,
                                              @Body SignInWithGoogleRequest signInWithGoogleRequest);

    /**
     * The only call in this interface that sends no application-version header.
     */
    @POST("/users/auth/session/renew/")
    RenewSessionResponse renewSession(@Body RenewSessionRequest renewSessionRequest);

    /**
     * Needs the token header, and the response body type is Object.
     */
    @POST("/users/feedback/")
    Object submitFeedback(@Header(Headers.sApplicationVersion) String applicationVersion,
                          @Header(Headers.sAuthorisation) String token,
                          @Body FeedbackRequest feedbackRequest);

    @GET("/users/profile/")
    GetUserProfileResponse getUserProfile(@Header(Headers.sApplicationVersion) String applicationVersion,
                                          @Header(Headers.sAuthorisation) String token);

    /**
     * Posts the profile wrapped in PostUserProfileRequest and returns the same response type as
     * getUserProfile.
     */
    @POST("/users/profile/")
    GetUserProfileResponse postUserProfile(@Header(Headers.sApplicationVersion) String applicationVersion,
                                           @Header(Headers.sAuthorisation) String token,
                                           @Body PostUserProfileRequest postUserProfileRequest);

}
