/*
 * Lets the user create, edit or delete one diary record, showing an edit fragment and, on request,
 * an insulin calculator fragment in the same container. The record comes from the launching intent
 * or from saved state, or else a new one is created. Calculator results are kept on the activity
 * and survive recreation through the saved-state bundle. Saving writes the record in a
 * transaction, moves its reminder, starts a background sync, posts an update event and finishes;
 * deleting does the same after a confirmation dialog, but marks the record invalid instead of
 * removing it.
 */
package com.bralavo.clientandroid.ui.editrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.bralavo.clientandroid.ui.common.CommonHttpErrorHandler;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity;
import com.bralavo.clientandroid.ui.reminders.ReminderHelper;
import com.bralavo.clientandroid.ui.requiredinsulincalc.RequiredInsulinCalcFragment;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class EditDiaryRecordActivity extends AbstractAuthenticationSupportActivity
        implements EditDiaryRecordFragment.EditDiaryRecordCommunicationApi,
        ContextDataProvider, RequiredInsulinCalcFragment.RequiredInsulinCalcFragmentCallbacks {

    /**
     * Key under which the record travels, both in the launching intent and in the saved-state
     * bundle.
     */
    public static final String sDiaryRecordBundleKey = "diaryRecord";

    private EditDiaryRecordFragment mEditDiaryRecordFragment;
    /**
     * The record as it was when the screen opened: it seeds the edit fragment and is the one whose
     * reminder gets cancelled on save.
     */
    private DiaryRecord mExistingDiaryRecord;

    @Inject
    EventBus mMessageBus;
    @Inject
    Locale mLocale;
    @Inject
    DataApi mDataApi;
    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    SyncApi mSyncApi;

    public static final String sCalculatedBolusInsulinBundleKey = "calculatedBolusInsulin";
    public static final String sCalculatedGlucoseBundleKey = "calculatedGlucose";
    public static final String sCalculatedCarbsBundleKey = "calculatedCarbs";

    /**
     * Null means no calculator result yet; the edit fragment reads these values through the
     * getters below.
     */
    private Double mCalculatedBolusInsulin;
    private Double mCalculatedGlucose;
    private Double mCalculatedCarbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are injected right after super.onCreate, so nothing below sees them null.
        AppUtils.getAppComponent(this).inject(this);

        setContentView(R.layout.common_fragment_container_activity);

        Intent intent = getIntent();

        // A value is restored only if its key was saved, and a missing key leaves the field null;
        // this matches onSaveInstanceState, which skips nulls.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(sCalculatedBolusInsulinBundleKey)) {
                mCalculatedBolusInsulin = savedInstanceState.getDouble(sCalculatedBolusInsulinBundleKey);
            }
            if (savedInstanceState.containsKey(sCalculatedGlucoseBundleKey)) {
                mCalculatedGlucose = savedInstanceState.getDouble(sCalculatedGlucoseBundleKey);
            }
            if (savedInstanceState.containsKey(sCalculatedCarbsBundleKey)) {
                mCalculatedCarbs = savedInstanceState.getDouble(sCalculatedCarbsBundleKey);
            }
        }
        // The intent extra wins over saved state. Saved state counts only when the intent carried
        // no record, for example a new record created on first launch, so recreation keeps that
        // same new record instead of building another.
        if (intent.hasExtra(sDiaryRecordBundleKey)) {
            mExistingDiaryRecord = (DiaryRecord) intent.getSerializableExtra(sDiaryRecordBundleKey);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(sDiaryRecordBundleKey)) {
            mExistingDiaryRecord = (DiaryRecord) savedInstanceState.getSerializable(sDiaryRecordBundleKey);
        } else {
            mExistingDiaryRecord = DiaryUtils.newDiaryRecord();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // After recreation the fragment manager reattaches the old edit fragment, and keeping a
        // reference here stops onCheckDone from adding a second one.
        if (fragment instanceof EditDiaryRecordFragment) {
            mEditDiaryRecordFragment = (EditDiaryRecordFragment) fragment;
        }
    }

    /**
     * Adds the edit fragment only when none is attached yet, so a restored fragment is reused.
     */
    @Override
    protected void onCheckDone() {
        if (mEditDiaryRecordFragment == null) {
            mEditDiaryRecordFragment = new EditDiaryRecordFragment(mExistingDiaryRecord);
            mEditDiaryRecordFragment.setRetainInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mEditDiaryRecordFragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bundle.putDouble takes a primitive, so a null Double would fail when unboxed; null
        // fields are left out and come back as null.
        if (mExistingDiaryRecord != null) {
            outState.putSerializable(sDiaryRecordBundleKey, mExistingDiaryRecord);
        }
        if (mCalculatedCarbs != null) {
            outState.putDouble(sCalculatedCarbsBundleKey, mCalculatedCarbs);
        }
        if (mCalculatedGlucose != null) {
            outState.putDouble(sCalculatedGlucoseBundleKey, mCalculatedGlucose);
        }
        if (mCalculatedBolusInsulin != null) {
            outState.putDouble(sCalculatedBolusInsulinBundleKey, mCalculatedBolusInsulin);
        }
    }

    /**
     * Both saves run in one transaction, so the record is never left stored without its external
     * id. The first save gives a new record its local id; if extId is still 0, it is built from
     * the application id and that local id, and the record is saved again. A record with a
     * non-zero extId keeps it.
     */
    private void persistRecordInTransaction(final DiaryRecord diaryRecord) {
        final long applicationId = mSharedPreferencesApi.getApplicationId();
        mDataApi.callInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Marking the record unsynced first lets the sync started by saveDiaryRecord pick
                // up the change.
                diaryRecord.setSynced(false);
                mDataApi.saveDiaryRecord(diaryRecord);
                if (diaryRecord.getExtId() == 0) {
                    diaryRecord.setExtId(DiaryUtils.composeExtId(applicationId, diaryRecord.getId()));
                    mDataApi.saveDiaryRecord(diaryRecord);
                }
                return true;
            }
        });
    }

    private void rescheduleRemindersForDiaryRecord(final DiaryRecord diaryRecord) {
        // The old reminder belongs to the record as it was opened, so it is cancelled before any
        // reminder for the edited record is scheduled; a record with no reminder time skips that
        // step.
        if (mExistingDiaryRecord.getRemindDateTime() != null) {
            ReminderHelper.cancelReminderForDiaryRecord(mExistingDiaryRecord, this);
        }
        if (diaryRecord.getRemindDateTime() != null) {
            ReminderHelper.scheduleDiaryRecordReminder(diaryRecord, this);
        }
    }

    @Override
    public void saveDiaryRecord(DiaryRecord diaryRecord) {
        // The record is persisted first so the sync below finds it flagged as unsynced.
        persistRecordInTransaction(diaryRecord);
        rescheduleRemindersForDiaryRecord(diaryRecord);

        setResult(RESULT_OK, new Intent());
        // Client and no-network errors are ignored because the record is already stored locally
        // and stays unsynced; an auth error calls refresh().
        mSyncApi.syncDiaryRecordsAsync(this, new CommonHttpErrorHandler(this) {
            @Override
            protected void onClientException(HttpClientException e) {
            }

            @Override
            protected void onAuthException() {
                EditDiaryRecordActivity.this.refresh();
            }

            @Override
            protected void onNoNetworkException() {
            }
        }, true);
        // Bus listeners receive the single changed record before the activity closes.
        mMessageBus.post(new DiaryRecordsUpdateEvent(Collections.singletonList(diaryRecord)));

        finish();
    }


    @Override
    public void deleteDiaryRecord(final DiaryRecord diaryRecord) {
        // Nothing changes until the user confirms; answering no just closes the dialog.
        new MaterialDialog.Builder(EditDiaryRecordActivity.this)
                .title(R.string.title_delete_record_confirmation_dialog)
                .content(R.string.text_delete_record_dialog_are_you_sure)
                .positiveText(R.string.text_common_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletion is soft: the record is kept but flagged invalid and unsynced,
                        // so the following sync picks up the deletion like any other change.
                        diaryRecord.setValid(false);
                        diaryRecord.setSynced(false);
                        mDataApi.saveDiaryRecord(diaryRecord);
                        UiUtils.showToastShort(EditDiaryRecordActivity.this, R.string.toast_edit_record_delete_successfully_completed);

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);

                        mSyncApi.syncDiaryRecordsAsync(EditDiaryRecordActivity.this, new CommonHttpErrorHandler(EditDiaryRecordActivity.this) {
                            @Override
                            protected void onClientException(HttpClientException e) {
                            }

                            @Override
                            protected void onAuthException() {
                                EditDiaryRecordActivity.this.refresh();
                            }

                            @Override
                            protected void onNoNetworkException() {
                            }
                        }, true);
                        mMessageBus.post(new DiaryRecordsUpdateEvent(Collections.singletonList(diaryRecord)));

                        EditDiaryRecordActivity.this.finish();
                    }
                })
                .negativeText(R.string.text_common_no)
                .show();
    }

    @Override
    public void openInsulinCalc(Double glucoseLevel, Double carbs) {
        RequiredInsulinCalcFragment requiredInsulinCalcFragment = new RequiredInsulinCalcFragment(carbs, glucoseLevel);
        // Adding to the back stack lets back navigation, or closeCalculatorFragment, return to the
        // edit fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, requiredInsulinCalcFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public Double getCalculatedGlucoseLevel() {
        // Null until the calculator has been closed with a result; the other two getters follow
        // the same rule.
        return mCalculatedGlucose;
    }

    @Override
    public Double getCalculatedBolusInsulin() {
        return mCalculatedBolusInsulin;
    }

    @Override
    public Double getCalculatedCarbs() {
        return mCalculatedCarbs;
    }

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

    @Override
    public void closeCalculatorFragment(Double carbs, Double glucoseLevel, Double bolusInsulin) {
        // The values are stored before the pop so the edit fragment, shown again by popping, can
        // read them through the getters; popBackStackImmediate runs the pop synchronously.
        mCalculatedGlucose = glucoseLevel;
        mCalculatedBolusInsulin = bolusInsulin;
        mCalculatedCarbs = carbs;
        getSupportFragmentManager().popBackStackImmediate();
    }
}
