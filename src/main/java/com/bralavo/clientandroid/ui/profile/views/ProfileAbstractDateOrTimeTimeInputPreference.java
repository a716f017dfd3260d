/*
 * Base view for profile settings that are picked with a date or time dialog and stored as strings
 * in shared preferences. The constructor inflates the layout, reads the name, the optional summary
 * and the preference key from XML attributes, wires the calendar button to the subclass's
 * showInputFragment and loads the stored value. The picker callbacks merge the picked fields into
 * the current DateTime and pass the result to onDateTimeSet, which persists it with
 * formatValueToPersist and redraws it with formatValueToDisplay. While the view is attached, a
 * listener reloads the value when its key changes, and it redraws only if the parsed value
 * differs. Subclasses supply the dialog and the string formats.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public abstract class ProfileAbstractDateOrTimeTimeInputPreference extends FrameLayout implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    protected TextView mTvSettingName;
    protected TextView mTvSettingSummary;
    protected TextView mTvSettingValue;

    protected AppCompatImageButton mBtnCalendar;

    protected String mPrefKey;
    protected SharedPreferencesApi mSharedPreferencesApi;

    /**
     * Null means no value is set yet; refreshSettingValue then shows text_profile_not_set.
     */
    protected DateTime mDateTime;

    /**
     * Kept in a field so that the same instance is registered on attach and unregistered on
     * detach.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if (StringUtils.equals(mPrefKey, s)) {
                reloadValue();
            }
        }
    };

    public ProfileAbstractDateOrTimeTimeInputPreference(Context context) {
        this(context, null);
    }

    public ProfileAbstractDateOrTimeTimeInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileAbstractDateOrTimeTimeInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hosting context must implement ContextDataProvider; otherwise this cast throws
        // ClassCastException.
        final ContextDataProvider dataProvider = (ContextDataProvider)context;

        inflate(context, R.layout.user_profile_time_input_preference, this);

        // set default values from the xml
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileInputPreference, defStyleAttr, 0);
        // The summary is optional.
        String settingName = a.getString(R.styleable.ProfileInputPreference_aps_name);
        String summary = a.getString(R.styleable.ProfileInputPreference_aps_summary);
        mPrefKey = a.getString(R.styleable.ProfileInputPreference_aps_key);

        // Recycled only after all three attributes have been read; the TypedArray is not touched
        // again.
        a.recycle();

        // refresh layout from xml values
        mTvSettingName = (TextView) findViewById(R.id.tv_setting_name);
        mTvSettingSummary = (TextView) findViewById(R.id.tv_setting_summary);
        mTvSettingValue = (TextView) findViewById(R.id.tv_setting_value);

        mBtnCalendar = (AppCompatImageButton)findViewById(R.id.btn_calendar);

        mTvSettingName.setText(settingName);

        // getString yields null when the attribute is absent, and GONE then removes the summary
        // from the layout entirely.
        if (summary != null) {
            mTvSettingSummary.setVisibility(View.VISIBLE);
            mTvSettingSummary.setText(summary);
        } else {
            mTvSettingSummary.setVisibility(View.GONE);
        }

        // This must be set before reloadValue below, which reads from it.
        mSharedPreferencesApi = dataProvider.provideSharedPreferencesApi();

        configureSettingsValueInput();
        // mDateTime is still null here, so any stored value that parses differs from it and is
        // drawn.
        reloadValue();
    }

    private void configureSettingsValueInput() {
        mBtnCalendar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only asks the subclass to open its dialog; the result returns through
                // onDateSet or onTimeSet.
                showInputFragment();
            }
        });
    }

    private void reloadValue() {
        // When the key is absent, the empty default is handed to parseDateTime.
        final DateTime dateTime = parseDateTime(mSharedPreferencesApi.getCustomString(mPrefKey, ""));

        // The redraw is skipped when nothing changed, for example when a commit from updateValue
        // comes back through the listener with the value that updateValue already stored in
        // mDateTime.
        if (!dateTime.equals(mDateTime)) {
            mDateTime = dateTime;
            refreshSettingValue();
        }
    }

    private void refreshSettingValue() {
        if (mDateTime == null) {
            mTvSettingValue.setText(R.string.text_profile_not_set);
        } else {
            mTvSettingValue.setText(formatValueToDisplay(mDateTime));
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1: picking March gives 2 and is stored as
        // month 3. With no value set, the base is today at midnight, so a date-only pick has a
        // zeroed time.
        final DateTime current = mDateTime == null ? new DateTime().withTime(0, 0, 0, 0) : mDateTime;
        onDateTimeSet(current.withDate(year, monthOfYear + 1, dayOfMonth));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Keeps the existing date and replaces only the time; with no value set, today's date is
        // used. The picker's seconds are kept and the milliseconds are zeroed.
        final DateTime current = mDateTime == null ? new DateTime() : mDateTime;
        onDateTimeSet(current.withTime(hourOfDay, minute, second, 0));
    }

    protected abstract void showInputFragment();

    protected abstract String formatValueToPersist(DateTime dateTime);
    protected abstract String formatValueToDisplay(DateTime dateTime);

    protected abstract DateTime parseDateTime(String s);

    /**
     * Persisting comes before the redraw, so the text shown always reflects the value just written
     * to mDateTime.
     */
    public void onDateTimeSet(DateTime dateTime) {
        updateValue(dateTime);
        refreshSettingValue();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister call in onDetachedFromWindow, so changes are
        // only watched while the view is attached.
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    protected void updateValue(DateTime dateTime) {
        // mDateTime is set before the commit so that a reload triggered by this same write can
        // find an equal value and skip the redraw.
        mDateTime = dateTime;
        mSharedPreferencesApi.beginTransaction()
                .setCustomString(mPrefKey, formatValueToPersist(dateTime))
                .commit();
    }
}
