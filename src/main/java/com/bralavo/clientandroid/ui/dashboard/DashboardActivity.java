/*
 * Shows the dashboard screen. Once the base class reports its check as done, it starts a
 * background sync and places a DashboardFragment in the fragment container. It also passes drawer
 * open and close events to that fragment and opens the record editor when an intent carries the
 * notification extras. Through ContextDataProvider it hands its injected locale, preferences and
 * data API to other components. mDashboardFragment is shared state: it is captured when a fragment
 * attaches, reused when the fragment is shown, and cleared on sign-out so that a new fragment is
 * built afterwards.
 */
package com.bralavo.clientandroid.ui.dashboard;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.bralavo.clientandroid.ui.common.CommonHttpErrorHandler;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;

import java.util.Locale;

import javax.inject.Inject;

public class DashboardActivity extends AbstractDrawerSupportActivity
        implements DashboardFragment.DashboardFragmentListener, ContextDataProvider {
    private static final String sTag = DashboardActivity.class.getSimpleName();

    /**
     * Intent extra keys: the boolean flag decides whether the editor opens, and the optional id
     * picks the record to edit.
     */
    public static final String sOpenCreateRecordActivity = "openCreateRecordActivity";
    public static final String sNotificationDiaryRecordId = "notificationDiaryRecordId";

    /**
     * Results with this code show the dashboard fragment again; results with any other code go to
     * the superclass.
     */
    private static final int sCommonRequestCode = 1;

    @Inject
    SyncApi mSyncApi;
    @Inject
    DataApi mDataApi;
    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    Locale mLocale;

    /**
     * Stays null until a fragment attaches or showDashboardFragment builds one, which is why the
     * drawer callbacks check for null.
     */
    private DashboardFragment mDashboardFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen before the intent is handled, because that path reads mDataApi.
        AppUtils.getAppComponent(this).inject(this);

        if (getIntent() != null) {
            launchEditActivityIfIntentIsFromNotification(getIntent());
        }
    }

    @Override
    protected void onDrawerOpened() {
        if (mDashboardFragment != null) {
            mDashboardFragment.onDrawerOpened();
        }
    }

    @Override
    protected void onDrawerClosed() {
        if (mDashboardFragment != null) {
            mDashboardFragment.onDrawerClosed();
        }
    }

    @Override
    protected void onCheckDone() {
        // Runs each time the base class finishes its check, so a sync is requested on every pass
        // before the fragment is shown.
        scheduleSync();
        showDashboardFragment();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // getIntent() keeps the intent the activity was first started with, so an intent that
        // arrives later must be read from this parameter.
        launchEditActivityIfIntentIsFromNotification(intent);
    }

    /**
     * If the flag is false, nothing happens. If the flag is true with no id, the editor opens
     * empty. If the flag is true and an id is present, the editor opens only for a stored record
     * that exists and is valid.
     */
    private void launchEditActivityIfIntentIsFromNotification(final Intent intent) {
        if (intent.getBooleanExtra(sOpenCreateRecordActivity, false)) {
            if (intent.hasExtra(sNotificationDiaryRecordId)) {
                // If the extra is present but is not an int, getIntExtra returns -1 and the record
                // lookup uses -1.
                int notificationDiaryRecordId = intent.getIntExtra(sNotificationDiaryRecordId, -1);

                // For example, an id of 42 looks up record 42; when that lookup returns null or a
                // record that is not valid, no activity starts.
                final DiaryRecord diaryRecord = mDataApi.getDiaryRecord(notificationDiaryRecordId);

                if (diaryRecord != null && diaryRecord.isValid()) {
                    final Intent createDiaryRecordIntent =
                        new Intent(this, EditDiaryRecordActivity.class);

                    createDiaryRecordIntent.putExtra(EditDiaryRecordActivity.sDiaryRecordBundleKey, diaryRecord);

                    startActivity(createDiaryRecordIntent);
                }
            } else {
                startActivity(new Intent(this, EditDiaryRecordActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case sCommonRequestCode:
                showDashboardFragment();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);

        // Picks up a fragment that the fragment manager restored after the activity was recreated,
        // so showDashboardFragment reuses it instead of creating a second one.
        if (fragment instanceof DashboardFragment) {
            mDashboardFragment = (DashboardFragment) fragment;
        }
    }

    private void showDashboardFragment() {
        if (mDashboardFragment == null) {
            mDashboardFragment = new DashboardFragment();
        }

        // commitAllowingStateLoss lets the replace go ahead even after the state has been saved,
        // but the change may then be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                mDashboardFragment).commitAllowingStateLoss();
    }

    private void scheduleSync() {
        // When authentication fails, the handler calls refresh(); client errors and missing
        // network are ignored.
        mSyncApi.syncAllAsync(this, new CommonHttpErrorHandler(this) {
            @Override
            protected void onAuthException() {
                refresh();
            }

            @Override
            protected void onClientException(final HttpClientException exception) {

            }

            @Override
            protected void onNoNetworkException() {

            }
        }, false);
    }

    @Override
    public void onSignOutRequested() {
        // The account is removed only when the user confirms; cancel just closes the dialog.
        new MaterialDialog.Builder(this).title(R.string.title_logout_dialog).
                content(R.string.text_logout_dialog_are_you_sure_to_proceed_with_logout).
                positiveText(R.string.text_common_ok).
                onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog,
                            @NonNull final DialogAction which) {
                        // With a null callback and handler, the outcome of the removal is not
                        // observed. Clearing the fragment makes the next showDashboardFragment
                        // create a new one.
                        AccountManager.get(DashboardActivity.this).removeAccount(mAccount, null, null);
                        mDashboardFragment = null;
                        refresh();
                    }
                }).
                negativeText(R.string.text_common_cancel).show();
    }

    /**
     * These return the injected instances, so they are null until onCreate has run the injection.
     */
    @Override
    public Locale provideLocale() {
        return mLocale;
    }

    @Override
    public SharedPreferencesApi provideSharedPreferencesApi() {
        return mSharedPreferencesApi;
    }

    @Override
    public DataApi provideDataApi() {
        return mDataApi;
    }
}
