/*
 * Measure-unit picker narrowed to the GLUCOSE parameter, with its own save path.
 */
package com.bralavo.clientandroid.ui.profile.views.measureunit;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.enums.ParameterType;

public class ProfileGlucoseSelectPreference extends ProfileMeasureUnitSelectPreference {

    public ProfileGlucoseSelectPreference(Context context) {
        this(context, null);
    }

    public ProfileGlucoseSelectPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileGlucoseSelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getParameterName() {
        // The base getValues looks this name up to pick which units to list.
        return ParameterType.GLUCOSE.getName();
    }

    @Override
    protected void saveValue(Integer value) {
        // Writes through setGlucoseMeasureUnitId instead of setCustomInt under mPrefKey, while
        // reading still uses the inherited getValue.
        mSharedPreferencesApi.beginTransaction().setGlucoseMeasureUnitId(value).commit();
    }
}
