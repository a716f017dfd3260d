/*
 * Bound service that exposes AccountAuthenticator to the system account framework. It answers only
 * binds made with the authenticator action, and it creates the authenticator lazily, once per
 * service instance.
 */
package com.bralavo.clientandroid.account;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.apache.commons.lang3.StringUtils;

public class AccountAuthenticatorService extends Service {

    private AccountAuthenticator mAuthenticator = null;

    @Override
    public IBinder onBind(final Intent pIntent) {
        // Binds with any other action, or with no action at all (StringUtils.equals is null-safe),
        // get a null binder and so are refused.
        return StringUtils.equals(pIntent.getAction(), AccountManager.ACTION_AUTHENTICATOR_INTENT) ? getAuthenticator().getIBinder() : null;
    }

    /**
     * Reuses the first instance, so every accepted bind gets the same authenticator binder.
     */
    private AccountAuthenticator getAuthenticator() {
        if (mAuthenticator == null)
            this.mAuthenticator = new AccountAuthenticator(this);

        return mAuthenticator;
    }
}
