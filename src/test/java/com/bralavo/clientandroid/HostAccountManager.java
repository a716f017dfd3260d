/*
 * Routes AccountManager.addAccount to the app's own authenticator binder. register must run first:
 * it grants the permission, registers the account type and binds AccountAuthenticatorService,
 * keeping the binder in a static field that every addAccount uses. Each call makes a Response that
 * is both the authenticator's callback and the future handed back, and getResult blocks until that
 * callback gives a result or an error.
 */
package com.bralavo.clientandroid;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.bralavo.clientandroid.account.AccountAuthenticatorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the host's part of adding an account, which Robolectric's AccountManager leaves
 * out. It registers the app's account type and, on addAccount, calls the app's AccountAuthenticator
 * through AccountAuthenticatorService and starts the intent it returns; the future ends when that
 * screen answers the response.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    /**
     * Static, so the static register call can hand the binder to whatever instance the framework
     * creates for AccountManager.
     */
    private static IBinder sAuthenticator;

    public static void register() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        ShadowAccountManager shadow = Shadow.extract(AccountManager.get(application));
        // The type string is the account type the app's authenticator serves; the zeros leave the
        // label, icon, small icon and preferences resources unset.
        shadow.addAuthenticator(new AuthenticatorDescription("com.bralavo.clientandroid", application.getPackageName(), 0, 0, 0, 0));
        AccountAuthenticatorService service = Robolectric.buildService(AccountAuthenticatorService.class).create().get();
        sAuthenticator = service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                                                      Bundle addAccountOptions, Activity activity,
                                                      AccountManagerCallback<Bundle> callback, Handler handler) {
        // The activity may be null, which decides below whether a returned intent is started or
        // returned.
        Response response = new Response(activity);
        try {
            // Called in-process, so the authenticator may already have answered through the
            // response before this returns.
            IAccountAuthenticator.Stub.asInterface(sAuthenticator)
                    .addAccount(response, accountType, authTokenType, requiredFeatures, addAccountOptions);
        } catch (RemoteException e) {
            // The signature declares no RemoteException, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return response;
    }

    private static class Response extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        private final Activity mActivity;
        /**
         * Counted down once, by a final result or an error; the countDown/await pair also makes
         * mResult and mErrorCode visible to the waiting thread.
         */
        private final CountDownLatch mDone = new CountDownLatch(1);
        private Bundle mResult;
        private int mErrorCode;

        Response(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onResult(Bundle value) {
            // An intent means a screen must finish the work; posting starts it once the main
            // looper runs, and the future stays open until that screen answers the same response.
            final Intent intent = value.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && mActivity != null) {
                new Handler(Looper.getMainLooper()).post(() -> mActivity.startActivity(intent));
                return;
            }
            // Without an activity, the bundle holding the intent is itself the result, as with any
            // final bundle.
            mResult = value;
            mDone.countDown();
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Only stored; result() turns it into the exception.
            mErrorCode = errorCode;
            mDone.countDown();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling is not supported; the future can only end by an answer.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return mDone.getCount() == 0;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, AuthenticatorException {
            try {
                // Waits with no limit, so it must not run on the thread whose looper has to start
                // and run the sign-in screen.
                mDone.await();
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return result();
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, AuthenticatorException {
            try {
                // A false return means the time ran out before any answer.
                if (!mDone.await(timeout, unit)) {
                    throw new OperationCanceledException("timed out");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return result();
        }

        /**
         * A result wins over an error code. ERROR_CODE_CANCELED becomes
         * OperationCanceledException, and any other code becomes an AuthenticatorException naming
         * it.
         */
        private Bundle result() throws OperationCanceledException, AuthenticatorException {
            if (mResult != null) {
                return mResult;
            }
            if (mErrorCode == AccountManager.ERROR_CODE_CANCELED) {
                throw new OperationCanceledException();
            }
            throw new AuthenticatorException("error " + mErrorCode);
        }
    }
}
