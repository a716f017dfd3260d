/*
 * Manages the app's account through AccountManager. finishSignIn adds the account and stores its
 * token, and the getters locate the account through getAccount, which throws instead of returning
 * null. getOrCreateAccount first checks that this app owns the authenticator for the account type,
 * then loops: it returns the first existing account or blocks while the system add-account flow
 * runs. The authenticator check is cached in static fields for the rest of the process.
 */
package com.bralavo.clientandroid.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.DSException;
import com.bralavo.clientandroid.R;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;

/**
 * Account helpers for the single account type com.bralavo.clientandroid. Where several
 * accounts exist, the first one returned is used.
 */
public class AuthUtils {
    private static final String sTag = "AuthUtils";

    /**
     * Cache for hasAuthenticator: the first call fills both flags, and later calls return
     * sHasAuthenticator without asking AccountManager again.
     */
    private static boolean sAuthenticatorChecked = false;
    private static boolean sHasAuthenticator = false;

    public static Intent finishSignIn(Context context, String name, String password, String token)
            throws AccountDoesNotExistException {

        AccountManager accountManager = AccountManager.get(context);
        accountManager.addAccountExplicitly(new Account(name, Constants.AccountConstants.sAccountType), password, null);

        final Intent res = new Intent();
        res.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, Constants.AccountConstants.sAccountType);
        res.putExtra(AccountManager.KEY_AUTHTOKEN, token);

        // The token goes to whatever getAccount returns first. If an older account of this type
        // already existed, it may receive the token instead of the account just added.
        updateAuthToken(context, token);

        return res;
    }

    public static void updateAuthToken(Context context, String token)
            throws AccountDoesNotExistException {
        // Throws AccountDoesNotExistException when no account of this type is present, so the
        // sign-in flow must add the account before storing a token.
        AccountManager.get(context).setAuthToken(getAccount(context), Constants.AccountConstants.sAuthtokenType, token);
    }

    public static Account getAccount(Context context) throws AccountDoesNotExistException {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(Constants.AccountConstants.sAccountType);

        // An empty array becomes a checked exception, so callers never get a null account from
        // this method.
        if (accounts.length == 0) {
            throw new AccountDoesNotExistException();
        }

        // for a while support only one account

        return accounts[0];
    }

    public static void deleteAccount(Context context) throws AccountDoesNotExistException {
        Account account = AuthUtils.getAccount(context);
        AccountManager accountManager = AccountManager.get(context);
        // Null callback and handler make the removal asynchronous; the account may still be listed
        // just after this returns.
        accountManager.removeAccount(account, null, null);
    }

    public static String getAccountPassword(Context context) throws AccountDoesNotExistException {
        Account account = AuthUtils.getAccount(context);
        return AccountManager.get(context).getPassword(account);
    }

    public static String getAuthToken(Context context) throws AccountDoesNotExistException {
        AccountManager am = AccountManager.get(context);

        Account account = AuthUtils.getAccount(context);
        return account == null ? null : am.peekAuthToken(account, Constants.AccountConstants.sAuthtokenType);
    }

    public static Account getOrCreateAccount(final Activity activity)
            throws IOException, AccountsException {
        AccountManager accountManager = AccountManager.get(activity);
        // Computed once, so every debug log in this call follows the same setting.
        final boolean isLoggable = Log.isLoggable(sTag, Log.DEBUG);
        if (isLoggable) {
            Log.d(sTag, "Getting account");
        }
        if (activity == null) {
            throw new IllegalArgumentException("Activity cannot be null");
        }
        // A finishing activity cannot host the add-account screen, so the call is cancelled up
        // front.
        if (activity.isFinishing()) {
            throw new OperationCanceledException();
        }
        try {
            if (!hasAuthenticator(accountManager)) {
                throw new AuthenticatorConflictException();
            }

            // Each pass queries the accounts again. When none exist, addAccount launches the
            // authenticator's UI with this activity, and getResult() blocks until the user
            // completes or cancels it. Because of that wait this method must not run on the main
            // thread.
            while (true) {
                Account[] accounts = getAccounts(accountManager);
                if (accounts.length != 0) {
                    if (isLoggable) {
                        Log.d(sTag, "Returning account "+ accounts[0].name);
                    }
                    return accounts[0];
                }

                // There wasn't a valid account, so we prompt the user to add one
                if (isLoggable) {
                    Log.d(sTag, "No Diabetes Studio accounts for activity=" + activity);
                }
                AccountManagerFuture<Bundle> future = accountManager.addAccount(Constants.AccountConstants.sAccountType,
                        Constants.AccountConstants.sAuthtokenType, null, null, activity, null, null);
                Bundle bundle = future.getResult();
                if (isLoggable) {
                    Log.d(sTag, "Added account " + bundle.getString(AccountManager.KEY_ACCOUNT_NAME));
                }
            }
        } catch (final OperationCanceledException e) {
            Log.d(sTag, "Excepting retrieving account", e);
            activity.finish();
            throw e;
        } catch (final AccountsException e) {
            Log.d(sTag, "Excepting retrieving account", e);
            throw e;
        } catch (final AuthenticatorConflictException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConflictMessage(activity);
                }
            });
            throw e;
        } catch (final IOException e) {
            Log.d(sTag, "Excepting retrieving account", e);
            throw e;
        }
    }

    /**
     * Conflict dialog whose positive button finishes the activity. It must be shown on the UI
     * thread.
     */
    private static void showConflictMessage(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.title_authenticator_conflict_dialog))
                .content(activity.getString(R.string.toast_accounts_authentificator_conflict_error))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Checks the first authenticator registered for the account type. The result is true only when
     * that authenticator's packageName equals the account type string; when no authenticator
     * matches, the result stays false.
     */
    public static boolean hasAuthenticator(AccountManager accountManager) {
        if (!sAuthenticatorChecked) {
            AuthenticatorDescription[] authenticators = accountManager.getAuthenticatorTypes();
            if (authenticators != null && 0 < authenticators.length) {
                for (AuthenticatorDescription authenticator : authenticators) {
                    if (authenticator != null
                            && StringUtils.equals(Constants.AccountConstants.sAccountType, authenticator.type)) {
                        // The authenticator for this account type must come from this app's package
                        sHasAuthenticator = StringUtils.equals(Constants.AccountConstants.sAccountType,
                                        authenticator.packageName);
                        break;
                    }
                }
            }
            // Make sure we only do the authenticator check once.
            sAuthenticatorChecked = true;
        }
        return sHasAuthenticator;
    }

    public static Account[] getAccounts(AccountManager accountManager)
            throws AuthenticatorException, OperationCanceledException, IOException {
        Account[] accounts;
        AccountManagerFuture<Account[]> accountsFuture = accountManager.getAccountsByTypeAndFeatures(
                Constants.AccountConstants.sAccountType, null, null, null);
        accounts = accountsFuture.getResult();
        // A null or empty result is returned as a new zero-length array, so callers can test
        // length without a null check.
        return (accounts != null && 0 < accounts.length) ? accounts : new Account[0];
    }

    //  Exception thrown when account does not exist
    public static class AccountDoesNotExistException extends DSException {
    }

    /**
     * Private, so code outside this class sees it only as the IOException that getOrCreateAccount
     * declares.
     */
    private static class AuthenticatorConflictException extends IOException {
    }
}
