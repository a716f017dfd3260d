/*
 * A screen that collects an email and password, sends a sign-in request, and on success passes the
 * token to AuthUtils.finishSignIn and hands the resulting Intent to the host activity's
 * OnSignInListener. onCreate injects the users service, locale and preferences, onAttach captures
 * the listener, and onViewCreated binds the views and wires the sign-in button and the
 * forgot-password link. Each network call runs through Observable.fromCallable on Schedulers.io
 * with results observed on the main thread. A non-cancelable spinner dialog stays up meanwhile,
 * and every call is added to one CompositeSubscription that onDestroy clears. A sign-in refused
 * because the account awaits activation leads to a dialog offering to resend the activation email.
 */
package com.bralavo.clientandroid.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.DSRuntimeException;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.common.utils.Dialogs;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SignInWithEmailFragment extends AbstractBaseFragment {

    /**
     * Log tag used by the restore-password error handler.
     */
    private static final String sTag = "SignInWithEmailFragment";

    @Override
    public Integer getTitleResourceId() {
        return null;
    }

    /**
     * Bundle keys under which onSaveInstanceState stores the field text and onViewCreated reads it
     * back.
     */
    private static final String sEmail = "email";
    private static final String sPassword = "password";
    private TextView mTvEmail;
    private TextView mTvPassword;
    /**
     * Sign-in button, held as a TextView since only its click listener is used.
     */
    private TextView mBSignIn;
    private TextView mTvForgotPassword;
    @Inject
    UsersService mUsersService;
    @Inject
    Locale mLocale;
    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    /**
     * Host activity cast in onAttach; receives the Intent built after a successful sign-in.
     */
    private OnSignInListener mOnSignInListener;

    /**
     * Last values taken from the fields; mEmail can also be preset through setEmail before the
     * view exists.
     */
    private String mEmail;
    private String mPassword;
    /**
     * Token from the last successful sign-in response, passed to AuthUtils.finishSignIn.
     */
    private String mToken;
    /**
     * Holds every in-flight request subscription so onDestroy can drop them all at once.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Constructor must be presented in case of system restore (Bundle and fragment arguments processing is also must be added in that case)
     */
    public SignInWithEmailFragment() {
        super();
    }

    /**
     * Stores the email so onViewCreated can fill the field later, and updates the field at once if
     * the view is already bound.
     */
    public void setEmail(String email) {
        mEmail = email;
        if(mTvEmail != null) {
            mTvEmail.setText(email);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection here fills mUsersService, mLocale and mSharedPreferencesApi before
        // onViewCreated can wire any action that uses them.
        AppUtils.getAppComponent(this).inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still running report nothing to the detached fragment.
        mSubscriptions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied; the
        // fragment manager attaches the returned view.
        final View view = inflater.inflate(R.layout.sign_in_with_email_fragment, null);

        //Return created view
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnSignInListener; any other context makes this cast
        // throw ClassCastException.
        mOnSignInListener = (OnSignInListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvEmail = (TextView) view.findViewById(R.id.et_email);
        mTvPassword = (TextView) view.findViewById(R.id.et_password);
        mBSignIn = (TextView) view.findViewById(R.id.b_sign_in);
        mTvForgotPassword = (TextView)view.findViewById(R.id.tv_forgot_password);


        // Saved text overrides a value set earlier through setEmail, because it overwrites mEmail
        // before the fields are filled.
        if (savedInstanceState != null) {
            mEmail = savedInstanceState.getString(sEmail);
            mPassword = savedInstanceState.getString(sPassword);
        }

        // With no saved state and no setEmail call both values are null, and setText(null) leaves
        // the fields empty.
        mTvEmail.setText(mEmail);
        mTvPassword.setText(mPassword);

        mBSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSignIn();
            }
        });

        mTvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is read once and captured, so the dialog text and the request both use
                // the value present at the time of the tap.
                final String email = mTvEmail.getText().toString();
                // An empty field stops here with a prompt to enter the address; no dialog is
                // shown.
                if(email.isEmpty()) {
                    UiUtils.showSnackbarShort(getActivity(), R.string.toast_sign_in_complete_email_address);
                    return;
                }

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.title_restore_password_dialog)
                        .content(String.format(
                                getString(R.string.text_restore_password_dialog_new_password_will_be_sent_to_email_below),
                                email))
                        .positiveText(R.string.text_common_ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Confirming starts the request and closes the confirmation; the
                                // cancel button only closes it.
                                processRestorePasswordRequest(email);
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.text_common_cancel)
                        .show();
            }
        });
    }

    /**
     * Sends a password recovery request for the given email with the app version and the locale's
     * language code; the spinner cannot be dismissed by the user and stays until the success or
     * error handler closes it.
     */
    private void processRestorePasswordRequest(final String email) {
        final MaterialDialog dialog = Dialogs.spinnerDialog(getActivity(), R.string.text_common_loading);
        dialog.setCancelable(false);
        dialog.show();

        mSubscriptions.add(Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UsersServiceApi.RecoverPasswordRequest recoverPasswordRequest = new UsersServiceApi.RecoverPasswordRequest();
                recoverPasswordRequest.data.email = email;
                // This blocking call runs on an IO thread because of subscribeOn; any exception it
                // throws is delivered to the error handler below.
                mUsersService.recoverPassword(AppUtils.getAppVersionName(getActivity()), recoverPasswordRequest, mLocale.getLanguage());
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                UiUtils.showSnackbarShort(getActivity(), R.string.toast_sing_in_new_password_has_been_send_to_you_by_email);
                dialog.dismiss();
            }
        }, new Action1<Throwable>() {
            // Every failure, whatever its cause, is logged and shown to the user as an incorrect
            // email.
            @Override
            public void call(Throwable throwable) {
                //TODO: process server error here
                Log.e(sTag, "Incorrect email", throwable);
                UiUtils.showSnackbarShort(getActivity(), R.string.toast_sign_in_incorrect_email);
                dialog.dismiss();
            }
        }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what is currently in the fields rather than mEmail and mPassword, so edits not yet
        // submitted survive recreation.
        outState.putString(sEmail, mTvEmail.getText().toString());
        outState.putString(sPassword, mTvPassword.getText().toString());
    }

    /**
     * Checks both fields, then signs in on an IO thread; the non-cancelable spinner blocks further
     * input until one of the handlers dismisses it.
     */
    public void handleSignIn() {
        // Only emptiness is checked; for example a single space counts as valid input here.
        boolean inputDataValid = !mTvEmail.getText().toString().isEmpty() && !mTvPassword.getText().toString().isEmpty();
        if (!inputDataValid) {
            UiUtils.showSnackbarShort(mTvEmail, R.string.toast_sing_in_invalid_credentials_error);
            return;
        }

        final MaterialDialog dialog = Dialogs.spinnerDialog(getActivity(), R.string.text_common_loading);
        dialog.setCancelable(false);
        dialog.show();

        // Snapshot kept so the success handler passes finishSignIn the credentials that were
        // submitted.
        mEmail = mTvEmail.getText().toString();
        mPassword =  mTvPassword.getText().toString();

        mSubscriptions.add(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                UsersServiceApi.SignInRequest signInRequest = new UsersServiceApi.SignInRequest();
                signInRequest.data.email = mTvEmail.getText().toString();
                signInRequest.data.password = mTvPassword.getText().toString();
                UsersServiceApi.SignInResponse signInResponse = mUsersService.signIn(AppUtils.getAppVersionName(getActivity()), signInRequest);
                // Only the token is taken from the response and emitted to the main-thread
                // subscriber.
                return signInResponse.data.token;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String token) {
                // The spinner is dismissed before the listener is called.
                dialog.dismiss();
                mToken = token;
                Intent resultIntent = null;
                try {
                    // finishSignIn builds the result Intent from email, password and token; if it
                    // reports the account missing, this rethrows as DSRuntimeException on the main
                    // thread.
                    resultIntent = AuthUtils.finishSignIn(getActivity(), mEmail, mPassword, mToken);
                } catch (AuthUtils.AccountDoesNotExistException e) {
                    throw new DSRuntimeException();
                }
                mOnSignInListener.onSignInPerformed(resultIntent);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dialog.dismiss();
                // Client errors are split by kind: activation pending offers to resend the
                // activation email, not-allowed shows the invalid-credentials message, and any
                // other error, including non-HTTP failures, shows the generic unexpected-error
                // message.
                if (throwable instanceof HttpClientException) {
                    HttpClientException httpException = (HttpClientException) throwable;
                    if (HttpUtils.isActivationPendingError(httpException)) {
                        processResendActivationEmail();
                    } else if (HttpUtils.isNotAllowedError(httpException)) {
                        UiUtils.showSnackbarShort(getActivity(), R.string.toast_sing_in_invalid_credentials_error);    //Invalid login or password error
                    } else {
                        UiUtils.showSnackbarShort(getActivity(), R.string.toast_common_unexpected_error);
                    }
                }else {
                    UiUtils.showSnackbarShort(getActivity(), R.string.toast_common_unexpected_error);
                }

            }
        }));
    }

    /**
     * Asks the server to resend the activation email for the address now in the field, then shows
     * a long snackbar naming that address.
     */
    private void handleResendActivationEmailAction() {
        final MaterialDialog progressDialog = Dialogs.spinnerDialog(getActivity(),  R.string.text_common_sending);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Stored so the success message is formatted with the address the request used.
        mEmail = mTvEmail.getText().toString();
        mSubscriptions.add(Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mUsersService.resendActivationEmail(AppUtils.getAppVersionName(getActivity()), mTvEmail.getText().toString());
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The string resource is a format pattern that takes the email as its argument.
                String successMessage = String.format(
                        getActivity().getResources().getString(R.string.toast_sign_in_activation_email_has_been_resent),
                        mEmail
                );
                UiUtils.showSnackbarLong(getActivity(), successMessage);
                progressDialog.dismiss();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any failure gets the generic message; no error detail is logged on this path.
                UiUtils.showSnackbarShort(getActivity(), R.string.toast_common_unexpected_error);
                progressDialog.dismiss();
            }
        }));
    }

    /**
     * Shown when sign-in fails because the account is not yet activated; confirming calls
     * handleResendActivationEmailAction.
     */
    private void processResendActivationEmail() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.title_account_activation_dialog)
                .content(String.format(
                        getActivity().getResources().getString(R.string.toast_sign_in_account_has_not_been_activated_error),
                        mTvEmail.getText().toString()
                )).positiveText(R.string.text_resend_activation_email_dialog_send_again)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        handleResendActivationEmailAction();
                    }
                })
                .negativeText(R.string.text_common_cancel)
                .show();
    }
}
