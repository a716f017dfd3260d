/*
 * Account authenticator that AccountManager calls for this app's account type. Adding an account
 * is handed to StartActivity through an intent returned in the reply bundle. Tokens are served
 * only from AccountManager's cache. Feature queries always answer no. Editing properties,
 * confirming credentials and updating credentials return null bundles.
 */
package com.bralavo.clientandroid.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.ui.auth.StartActivity;

import org.apache.commons.lang3.StringUtils;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context mContext;

    public AccountAuthenticator(Context pContext) {
        super(pContext);

        mContext = pContext;
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse pResponse, final String pAccountType, final String pAuthTokenType, final String[] pRequiredFeatures, final Bundle pOptions) throws NetworkErrorException {
        // AccountManager launches the intent placed under KEY_INTENT. The response object travels
        // along in the extras so StartActivity can report the result back to the caller that asked
        // to add an account.
        Intent intent = new Intent(mContext, StartActivity.class);

        intent.putExtra(Constants.AccountConstants.sAuthtokenType, pAuthTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, pResponse);

        final Bundle reply = new Bundle();

        reply.putParcelable(AccountManager.KEY_INTENT, intent);

        return reply;
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse pResponse, final String pAccountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse pResponse, final Account pAccount, final Bundle pOptions) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse pResponse, final Account pAccount, final String pAuthTokenType, final Bundle pOptions) throws NetworkErrorException {
        // peekAuthToken reads only the token already cached for this account and type; it never
        // prompts or makes a network call. When no token is stored, KEY_AUTHTOKEN is null in the
        // reply, and the caller has to handle a missing token.
        final AccountManager am = AccountManager.get(mContext);
        String authToken = am.peekAuthToken(pAccount, pAuthTokenType);
        final Bundle reply = new Bundle();

        reply.putString(AccountManager.KEY_ACCOUNT_NAME, pAccount.name);
        reply.putString(AccountManager.KEY_ACCOUNT_TYPE, Constants.AccountConstants.sAccountType);
        reply.putString(AccountManager.KEY_AUTHTOKEN, authToken);

        return reply;
    }

    @Override
    public String getAuthTokenLabel(final String pAuthTokenType) {
        // StringUtils.equals is null-safe. The known token type is its own label, while any other
        // type, or null, gets a null label.
        if (StringUtils.equals(pAuthTokenType, Constants.AccountConstants.sAuthtokenType)) {
            return pAuthTokenType;
        } else {
            return null;
        }
    }

    @Override
    public Bundle updateCredentials(final AccountAuthenticatorResponse pResponse, final Account pAccount, final String pAuthTokenType, final Bundle pOptions) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse pResponse, final Account pAccount, final String[] pFeatures) throws NetworkErrorException {
        // Tells every caller that the account has none of the requested features, whatever
        // pFeatures holds, empty included.
        final Bundle reply = new Bundle();

        reply.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);

        return reply;
    }
}
