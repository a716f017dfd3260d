/*
 * Applies the same show-or-hide behaviour to the second basal-insulin injection reminder.
 * Overriding the two hooks is enough for the inherited listener, visibility toggle and picker gate
 * to follow the second-injection setting instead of the first.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.Constants;

import org.apache.commons.lang3.StringUtils;

public class BasalInsulinSecondInjectionReminderPreference extends BasalInsulinFirstInjectionReminderTimePreference {

    public BasalInsulinSecondInjectionReminderPreference(Context context) {
        super(context);
    }

    public BasalInsulinSecondInjectionReminderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasalInsulinSecondInjectionReminderPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The inherited listener passes every changed key here, so only the second-injection setting
     * triggers a refresh.
     */
    @Override
    protected boolean areControlsNeededToBeRefreshedForThePreferencesKey(String s) {
        return StringUtils.equals(Constants.ProfileConstants.sRemindAboutBasalInsulinSecondInjectionSetting, s);
    }

    /**
     * Read on attach, on each matching change and before opening the picker.
     */
    @Override
    protected boolean areControlsEnabled() {
        return mSharedPreferencesApi.isRemindAboutBasalInsulinSecondInjection();
    }
}
