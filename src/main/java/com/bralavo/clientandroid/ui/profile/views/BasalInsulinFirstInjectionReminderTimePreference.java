/*
 * Shows a profile time input only while the first basal-insulin injection reminder is switched on.
 * While the view is attached, a listener watches shared preferences, and when the reminder
 * setting's key changes it re-reads the flag and switches the view between VISIBLE and GONE.
 * Attaching also refreshes once, so the view starts out matching the stored flag. Subclasses
 * change the watched key and the flag by overriding the two protected hooks.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;

import com.bralavo.clientandroid.Constants;

import org.apache.commons.lang3.StringUtils;

public class BasalInsulinFirstInjectionReminderTimePreference extends ProfileTimeInputPreference {
    /**
     * The listener is kept in a field so that the same instance can be passed to unregister on
     * detach; a new anonymous instance would not match the registered one.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if (areControlsNeededToBeRefreshedForThePreferencesKey(s)) {
                refreshControls();
            }
        }
    };

    public BasalInsulinFirstInjectionReminderTimePreference(Context context) {
        this(context, null);
    }

    public BasalInsulinFirstInjectionReminderTimePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasalInsulinFirstInjectionReminderTimePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener calls this with the changed key; StringUtils.equals returns false for a null
     * key instead of throwing.
     */
    protected boolean areControlsNeededToBeRefreshedForThePreferencesKey(String s) {
        return StringUtils.equals(Constants.ProfileConstants.sRemindAboutBasalInsulinFirstInjectionSetting, s);
    }

    /**
     * This flag drives both the visibility toggle and the gate in showInputFragment.
     */
    protected boolean areControlsEnabled() {
        return mSharedPreferencesApi.isRemindAboutBasalInsulinFirstInjection();
    }

    private void refreshControls() {
        if (areControlsEnabled()) {
            enableControls();
        } else {
            disableControls();
        }
    }

    private void disableControls() {
        this.setVisibility(View.GONE);
    }

    private void enableControls() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showInputFragment() {
        // The picker opens only while the reminder is on, even if this is called while the view is
        // hidden.
        if (areControlsEnabled()) {
            super.showInputFragment();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        // The listener was not registered while detached, so this refresh picks up any change to
        // the flag made during that time.
        refreshControls();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
