/*
 * Gates the screens built on this activity behind a startup check that runs on each resume or
 * refresh. The check looks up the device account and purges local preferences and data when none
 * exists. It then shows the main view at once, or, when a sync task has never run, no account is
 * held or a migration is pending, it shows a splash and does the missing work on an I/O thread.
 * That background work gets or creates the account, migrates, and then syncs parameters, user
 * profile, insulins and diary records in that order. Its result returns on the main thread to
 * store the account and call the subclass hook onCheckDone. A volatile in-progress flag stops
 * overlapping resumes from starting a second run, and failures lead to a retry fragment, a fresh
 * check, or finishing the task's activities.
 */
package com.bralavo.clientandroid.ui.dashboard;

import android.accounts.Account;
import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.common.utils.SyncUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.http.HttpErrorHandler;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.exception.HttpServiceException;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.activities.RoboGuiceActionbarActivity;
import com.bralavo.clientandroid.ui.common.fragments.NetworkErrorFragment;
import com.bralavo.clientandroid.ui.common.fragments.SplashFragment;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply onCheckDone and may override getLayoutId; whatever layout they return must
 * contain R.id.fragment_container, because the splash and error fragments are swapped into it.
 */
public abstract class AbstractAuthenticationSupportActivity extends
        RoboGuiceActionbarActivity implements NetworkErrorFragment.Callbacks {

    /**
     * These injected collaborators stay null until onCreate runs the component's inject call, so
     * nothing may use them earlier.
     */
    @Inject
    SyncApi mSyncApi;
    @Inject
    Locale mLocale;
    @Inject
    ApplicationMigrator mApplicationMigrator;
    @Inject
    DataApi mDataApi;
    @Inject
    SharedPreferencesApi mSharedPreferencesApi;

    /**
     * Set by the synchronous lookup in each check and again from the background result; null here
     * on its own is enough to force the splash-and-sync path.
     */
    protected Account mAccount;

    /**
     * Raised on the main thread before the background work starts and cleared in both result
     * callbacks; while it is true, resumes and refreshes return without starting another run.
     */
    private volatile boolean mCheckInProgress = false;
    /**
     * Handle to the latest background run, kept so onDestroy can unsubscribe; a new run replaces
     * it rather than clearing it.
     */
    private Subscription mCheckSubscription;
    private static final String sTag = "AuthenticationSupportAc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes after super.onCreate and before the layout is set, so a subclass that
        // calls super.onCreate first finds the fields populated and a content view in place.
        AppUtils.getAppComponent(this).inject(this);
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A check still running delivers nothing to the destroyed activity.
        if (mCheckSubscription != null) {
            mCheckSubscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reruns the check, so an account removed or data purged
        // while the screen was away is caught here.
        checkAuthInternal();
    }

    @Override
    public void refresh() {
        // Retry entry point from NetworkErrorFragment.Callbacks, also used by the auth-error
        // branch below to start the whole check over.
        checkAuthInternal();
    }

    private void checkAuthInternal() {
        // A check already running goes on, and its result shows the main view.
        if (mCheckInProgress) return;
        // Only failures thrown synchronously, such as from the account lookup or the missing-work
        // test, land here; errors from the background work arrive through the subscriber's error
        // callback instead.
        try {
            doPreStartCheck();
        } catch (Exception e) {
            Log.e(sTag, "Error syncing initial data", e);
            UiUtils.showToastShort(this, R.string.toast_common_unexpected_error);
            finishAffinity();
        }
    }

    private void showMainView() {
        // The subclass is notified first, and then the toolbar that the splash or error fragment
        // hid is shown again.
        onCheckDone();
        showToolbar();
    }

    private void showNetworkErrorFragment() {
        hideToolbar();
        NetworkErrorFragment networkErrorFragment = new NetworkErrorFragment();

        // Committed with state loss allowed because this can run from an asynchronous callback
        // after the activity state has been saved, where a plain commit would throw
        // IllegalStateException.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, networkErrorFragment).commitAllowingStateLoss();
    }

    private void showSplashScreen() {
        hideToolbar();
        SplashFragment splashFragment = new SplashFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, splashFragment).commitAllowingStateLoss();
    }

    private void hideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    private void showToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasParametersSyncTaskBeenRun() {
        return SyncUtils.hasSyncTaskBeenRun(Constants.SyncConstants.sParametersSyncTaskName, mSharedPreferencesApi);
    }

    private boolean hasUserProfileSyncTaskBeenRun() {
        return SyncUtils.hasSyncTaskBeenRun(Constants.SyncConstants.sUserProfileSyncTaskName, mSharedPreferencesApi);
    }

    private boolean hasDiaryRecordsSyncTaskBeenRun() {
        return SyncUtils.hasSyncTaskBeenRun(Constants.SyncConstants.sDiaryRecordsSyncTaskName, mSharedPreferencesApi);
    }

    private boolean hasInsulinsSyncTaskBeenRun() {
        return SyncUtils.hasSyncTaskBeenRun(Constants.SyncConstants.sInsulinsSyncTaskName, mSharedPreferencesApi);
    }

    /**
     * True when any of the four sync tasks has no run recorded, no account is held, or the
     * migrator reports pending work; for example, a held account with only the parameters sync
     * missing still takes the splash path.
     */
    private boolean isSomethingMissingForStart() {
        return !hasParametersSyncTaskBeenRun() || !hasUserProfileSyncTaskBeenRun() || !hasDiaryRecordsSyncTaskBeenRun()
                || !hasInsulinsSyncTaskBeenRun() || !hasAccount() || mApplicationMigrator.checkIfMigrationIsRequired();
    }

    private boolean hasAccount() {
        return mAccount != null;
    }

    /**
     * Wipes both preferences and stored data; the sync-run checks read through this same
     * preferences API, so they are queried again after the purge.
     */
    private void deleteAllData() {
        mSharedPreferencesApi.clear();
        mDataApi.deleteAllData();
    }

    private void doPreStartCheck() throws Exception {
        Log.i(sTag, "Starting pre start check");
        try {
            // When no account exists this is not treated as an error: local data is purged, and
            // the account itself is created later on the background path.
            mAccount = AuthUtils.getAccount(this);
        } catch (AuthUtils.AccountDoesNotExistException e) {
            Log.i(sTag, "Purging all data");
            deleteAllData();
        }

        if (isSomethingMissingForStart()) {
            // The flag goes up before the splash transaction so that a resume or refresh arriving
            // meanwhile cannot start a second run.
            mCheckInProgress = true;
            showSplashScreen();

            // Each step below repeats its own never-run test, so a retry after a partial failure
            // skips any step already recorded as run.
            mCheckSubscription = Observable.fromCallable(new Callable<Account>() {
                @Override
                public Account call() throws Exception {
                    try {
                        // Account creation happens here on the I/O thread rather than in the
                        // synchronous lookup on the main thread.
                        Account account = AuthUtils.getOrCreateAccount(AbstractAuthenticationSupportActivity.this);

                        if (mApplicationMigrator.checkIfMigrationIsRequired()) {
                            mApplicationMigrator.migrate();
                        }

                        if (!hasParametersSyncTaskBeenRun()) {
                            mSyncApi.syncParameters(true);
                        }

                        if (!hasUserProfileSyncTaskBeenRun()) {
                            mSyncApi.syncUserProfile(true);
                        }

                        if (!hasInsulinsSyncTaskBeenRun()) {
                            mSyncApi.syncInsulins(true);
                        }

                        if (!hasDiaryRecordsSyncTaskBeenRun()) {
                            mSyncApi.syncDiaryRecords(true);
                        }
                        return account;
                    } catch (AccountsException | IOException | MigrationException | HttpServiceException e) {
                        throw new PreStartCheckRuntimeException(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Account>() {
                @Override
                public void call(Account account) {
                    // The account from the background work replaces whatever the synchronous
                    // lookup stored.
                    mAccount = account;
                    mCheckInProgress = false;
                    showMainView();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable e) {
                    // Cleared before any handling, so that refresh, called from the auth branch,
                    // is not turned away by the in-progress guard.
                    mCheckInProgress = false;
                    if (e instanceof PreStartCheckRuntimeException) {
                        // Server, client and no-network errors show the retry fragment. Auth
                        // errors restart the whole check. Any other cause finishes the app, with
                        // the unexpected-error message unless the account operation was cancelled.
                        HttpErrorHandler errorHandler = new HttpErrorHandler() {
                            @Override
                            protected void onServerException() {
                                showNetworkErrorFragment();
                            }

                            @Override
                            protected void onClientException(HttpClientException e) {
                                showNetworkErrorFragment();
                            }

                            @Override
                            protected void onNoNetworkException() {
                                showNetworkErrorFragment();
                            }

                            @Override
                            protected void onAuthException() {
                                refresh();
                            }

                            @Override
                            protected void onOtherError() {
                                if (e.getCause() instanceof OperationCanceledException) {
                                    finishAffinity();
                                } else {
                                    UiUtils.showToastShort(AbstractAuthenticationSupportActivity.this, R.string.toast_common_unexpected_error);
                                    finishAffinity();
                                }
                            }
                        };
                        // The handler receives the wrapped cause rather than the wrapper, so it
                        // classifies the original exception.
                        errorHandler.onError(e.getCause());
                    } else {
                        Log.e(sTag, "Error syncing initial data", e);
                        UiUtils.showToastShort(AbstractAuthenticationSupportActivity.this, R.string.toast_common_unexpected_error);
                        finishAffinity();
                    }
                }
            });
        } else {
            showMainView();
        }
    }

    /**
     * Called on the main thread once the check passes, either straight away or after the
     * background work succeeds.
     */
    protected abstract void onCheckDone();

    /**
     * Default layout; it has to provide R.id.fragment_container for the splash and error
     * fragments.
     */
    protected int getLayoutId() {
        return R.layout.common_fragment_container_activity;
    }

    /**
     * Marks the expected failure kinds from the background work so the error callback can pass
     * their cause to HttpErrorHandler.
     */
    private class PreStartCheckRuntimeException extends RuntimeException {
        private PreStartCheckRuntimeException(Throwable cause) {
            super(cause);
        }
    }
}
