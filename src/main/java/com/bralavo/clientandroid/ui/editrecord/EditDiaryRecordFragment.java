/*
 * Binds one cloned DiaryRecord to the views. fillViews copies the record into the views, and
 * collectValues copies the views back, each converting through a ValuesExtractor per parameter
 * row. The listeners share mDiaryRecord: date, time and sign taps write it at once. Parameter
 * rows, note and reminder reach it only through collectValues, which runs before saving, before
 * opening the calculator and when state is saved. The host must implement
 * EditDiaryRecordCommunicationApi; it takes save, delete and calculator requests and supplies
 * calculator results that fillViews lays over the record's values.
 */
package com.bralavo.clientandroid.ui.editrecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimePickers;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.DiaryRecordSigns;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;
import com.bralavo.clientandroid.ui.reminders.ReminderSeekBarWithTimeIndicator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.apache.commons.lang3.SerializationUtils;
import org.joda.time.DateTime;
import org.joda.time.Minutes;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Edits a copy of a diary record: the six parameters in the profile's units, date and time, note,
 * signs and reminder. Saving, deleting and the insulin calculator go through the host activity.
 */
public class EditDiaryRecordFragment extends AbstractBaseFragment
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Key of the working copy in the saved state; onCreate restores from it.
     */
    private static final String sDiaryRecordBundleKey = "diaryRecord";
    /**
     * fillViews and collectValues cover exactly the rows listed here, and ParameterType.forName
     * must resolve each row's mParameterName.
     */
    private static final int[] sParameterViewIds = {R.id.glucose, R.id.bolus_insulin, R.id.basal_insulin,
            R.id.carbs, R.id.alcohol, R.id.activity};

    /**
     * The three injected fields are set in onCreate, so nothing that runs earlier may use them.
     */
    @Inject
    Locale mLocale;
    @Inject
    DataApi mDataApi;
    @Inject
    SharedPreferencesApi mSharedPreferencesApi;

    /**
     * Set by the record constructor or restored in onCreate; every listener reads and writes this
     * one object.
     */
    private DiaryRecord mDiaryRecord;
    /**
     * Set in onAttach from the host context.
     */
    private EditDiaryRecordCommunicationApi mCommunicationApi;

    /**
     * Filled in onViewCreated and null before it, which onSaveInstanceState checks.
     */
    private EditItemWithoutDescriptionView[] mParameterViews;
    private TextView mTvDate;
    private TextView mTvTime;
    private EditText mEtNote;
    private ViewGroup mLlSignsContainer;
    private ReminderSeekBarWithTimeIndicator mReminder;

    /**
     * What the host activity implements for the editor.
     */
    public interface EditDiaryRecordCommunicationApi {
        void saveDiaryRecord(DiaryRecord diaryRecord);

        void deleteDiaryRecord(DiaryRecord diaryRecord);

        void openInsulinCalc(Double glucoseLevel, Double carbs);

        /**
         * Each of these three getters gives null when the calculator has produced no value;
         * fillViews then keeps the record's own value.
         */
        Double getCalculatedGlucoseLevel();

        Double getCalculatedBolusInsulin();

        Double getCalculatedCarbs();
    }

    /**
     * Used when the framework recreates the fragment; the record then comes only from the saved
     * state.
     */
    public EditDiaryRecordFragment() {
    }

    /**
     * Works on a copy, so the host keeps the record as it was when the screen opened.
     */
    @SuppressLint("ValidFragment")
    public EditDiaryRecordFragment(DiaryRecord diaryRecord) {
        // The clone goes through serialization, so it is deep; changes to nested objects here do
        // not reach the host's record either.
        mDiaryRecord = SerializationUtils.clone(diaryRecord);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with ClassCastException.
        mCommunicationApi = (EditDiaryRecordCommunicationApi) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.getAppComponent(this).inject(this);
        setHasOptionsMenu(true);
        // A restored record replaces the constructor's copy, so edits made before a recreation
        // survive it.
        if (savedInstanceState != null && savedInstanceState.containsKey(sDiaryRecordBundleKey)) {
            mDiaryRecord = (DiaryRecord) savedInstanceState.getSerializable(sDiaryRecordBundleKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_diary_record_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParameterViews = new EditItemWithoutDescriptionView[sParameterViewIds.length];
        for (int i = 0; i < sParameterViewIds.length; i++) {
            mParameterViews[i] = (EditItemWithoutDescriptionView) view.findViewById(sParameterViewIds[i]);
            // The rows share their inner view ids, so their view state is not saved; the record
            // holds the values.
            mParameterViews[i].setSaveFromParentEnabled(false);
        }
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mEtNote = (EditText) view.findViewById(R.id.et_note);
        mLlSignsContainer = (ViewGroup) view.findViewById(R.id.ll_signs_container);
        mReminder = (ReminderSeekBarWithTimeIndicator) view.findViewById(R.id.reminder);

        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime dateTime = mDiaryRecord.getDateTime();
                DateTimePickers.dpd(EditDiaryRecordFragment.this, dateTime.getYear(), dateTime.getMonthOfYear(),
                        dateTime.getDayOfMonth()).show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime dateTime = mDiaryRecord.getDateTime();
                DateTimePickers.tpd(EditDiaryRecordFragment.this, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), 0)
                        .show(getActivity().getFragmentManager(), "Timepickerdialog");
            }
        });
        view.findViewById(R.id.b_calculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the current edits into the record first, so the record the host keeps
                // while the calculator is open matches the screen.
                collectValues();
                // The host hands its second argument to the calculator as carbs and its first as
                // the current glucose.
                mCommunicationApi.openInsulinCalc(getParameterView(ParameterType.GLUCOSE).getValue(),
                        getParameterView(ParameterType.CARBS).getValue());
            }
        });

        // Runs last, after every view field is found and the listeners are set.
        fillViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While no view exists the rows cannot be read; the record then keeps what was last
        // collected.
        if (mParameterViews != null && getView() != null) {
            collectValues();
        }
        outState.putSerializable(sDiaryRecordBundleKey, mDiaryRecord);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_diary_record, menu);
        // Only a stored record can be deleted.
        menu.findItem(R.id.menu_delete).setVisible(mDiaryRecord.getId() != 0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Accept collects the views before saving; delete sends the record without collecting, and
        // Home finishes the activity, dropping unsaved edits.
        switch (item.getItemId()) {
            case R.id.menu_accept:
                collectValues();
                mCommunicationApi.saveDiaryRecord(mDiaryRecord);
                return true;
            case R.id.menu_delete:
                mCommunicationApi.deleteDiaryRecord(mDiaryRecord);
                return true;
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Integer getTitleResourceId() {
        // Id 0 marks a record not yet stored, the same test that hides the delete item.
        return mDiaryRecord.getId() == 0 ? R.string.title_add_diary_record : R.string.title_edit_diary_record;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based.
        mDiaryRecord.setDateTime(mDiaryRecord.getDateTime().withDate(year, monthOfYear + 1, dayOfMonth));
        refreshDateTimeViews();
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Seconds and milliseconds are set to zero; the picker's second argument is ignored.
        mDiaryRecord.setDateTime(mDiaryRecord.getDateTime().withTime(hourOfDay, minute, 0, 0));
        refreshDateTimeViews();
    }

    /**
     * Looks rows up by parameter name, not by array position; asking for a type with no row throws
     * IllegalArgumentException carrying that name.
     */
    private EditItemWithoutDescriptionView getParameterView(ParameterType parameterType) {
        for (EditItemWithoutDescriptionView parameterView : mParameterViews) {
            if (parameterType.getName().equals(parameterView.mParameterName)) {
                return parameterView;
            }
        }
        throw new IllegalArgumentException(parameterType.getName());
    }

    /**
     * A fresh extractor on each call; it converts between the record's raw values and the
     * profile's units.
     */
    private ValuesExtractor getValuesExtractor(EditItemWithoutDescriptionView parameterView) {
        return DiaryUtils.getValueExtractorForParameter(ParameterType.forName(parameterView.mParameterName),
                mDataApi, mSharedPreferencesApi, getActivity());
    }

    /**
     * Shows the record, then any result the calculator handed back to the host.
     */
    private void fillViews() {
        for (EditItemWithoutDescriptionView parameterView : mParameterViews) {
            ValuesExtractor valuesExtractor = getValuesExtractor(parameterView);
            parameterView.setValue(valuesExtractor.getValueInMeasureUnits(mDiaryRecord));
            if (parameterView instanceof EditItemWithDescriptionView) {
                ((EditItemWithDescriptionView) parameterView).setDescription(valuesExtractor.getDescription(mDiaryRecord));
            }
        }
        // Calculator results overwrite the values just filled from the record, but only in the
        // views; they reach the record on the next collectValues.
        if (mCommunicationApi.getCalculatedCarbs() != null) {
            getParameterView(ParameterType.CARBS).setValue(mCommunicationApi.getCalculatedCarbs());
        }
        if (mCommunicationApi.getCalculatedGlucoseLevel() != null) {
            getParameterView(ParameterType.GLUCOSE).setValue(mCommunicationApi.getCalculatedGlucoseLevel());
        }
        if (mCommunicationApi.getCalculatedBolusInsulin() != null) {
            getParameterView(ParameterType.BOLUS_INSULIN).setValue(mCommunicationApi.getCalculatedBolusInsulin());
        }
        mEtNote.setText(mDiaryRecord.getNote());
        refreshDateTimeViews();
        refreshSignsViews();

        // Only a reminder still in the future moves the seek bar. For one 30 min 20 s ahead,
        // minutesBetween truncates to 30 and the progress becomes 31; a past or missing reminder
        // leaves the bar as the layout sets it.
        DateTime remindDateTime = mDiaryRecord.getRemindDateTime();
        if (remindDateTime != null && remindDateTime.isAfterNow()) {
            mReminder.setProgress(Minutes.minutesBetween(DateTimeUtils.newDateTime(), remindDateTime).getMinutes() + 1);
        }
    }

    private void collectValues() {
        for (EditItemWithoutDescriptionView parameterView : mParameterViews) {
            ValuesExtractor valuesExtractor = getValuesExtractor(parameterView);
            valuesExtractor.setValueInMeasureUnits(mDiaryRecord, parameterView.getValue());
            if (parameterView instanceof EditItemWithDescriptionView) {
                String description = ((EditItemWithDescriptionView) parameterView).getDescription();
                // A null description is stored as an empty string.
                valuesExtractor.setDescription(mDiaryRecord, description == null ? "" : description);
            }
        }
        mDiaryRecord.setNote(mEtNote.getText().toString());
        mDiaryRecord.setRemindDateTime(mReminder.getReminderTime());
    }

    private void refreshDateTimeViews() {
        DateTime dateTime = mDiaryRecord.getDateTime();
        mTvDate.setText(DateTimeUtils.formatDateWithLocalFormat(dateTime, getActivity(), mLocale));
        mTvTime.setText(DateTimeUtils.formatTimeNoSeconds(dateTime));
    }

    /**
     * Every sign is shown; a tap toggles its bit, and the chosen ones are fully opaque.
     */
    private void refreshSignsViews() {
        // The container is emptied and rebuilt on every toggle, so the views always match the
        // record's bits.
        mLlSignsContainer.removeAllViews();
        for (final DiaryRecordSigns signs : DiaryRecordSigns.items()) {
            View signsView = DiaryUtils.createDiaryRecordSignsView(getActivity(), signs);
            // signs is a bit set. With signs 0b101 and a mask of 0b100, the AND is non-zero, so
            // that sign is chosen.
            final boolean chosen = (mDiaryRecord.getSigns() & signs.getMask()) != 0L;
            signsView.setSelected(chosen);
            signsView.setAlpha(chosen ? 1f : 0.4f);
            signsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // XOR flips only this sign's bit: 0b101 ^ 0b100 gives 0b001. The rebuild that
                    // follows shows the change.
                    mDiaryRecord.setSigns(mDiaryRecord.getSigns() ^ signs.getMask());
                    refreshSignsViews();
                }
            });
            mLlSignsContainer.addView(signsView);
        }
    }
}
