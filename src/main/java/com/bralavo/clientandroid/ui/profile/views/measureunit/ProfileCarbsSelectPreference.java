/*
 * Measure-unit picker narrowed to the CARBS parameter, with its own save path.
 */
package com.bralavo.clientandroid.ui.profile.views.measureunit;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.enums.ParameterType;

public class ProfileCarbsSelectPreference extends ProfileMeasureUnitSelectPreference {

    public ProfileCarbsSelectPreference(Context context) {
        super(context);
    }

    public ProfileCarbsSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileCarbsSelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getParameterName() {
        // The base getValues looks this name up to pick which units to list.
        return ParameterType.CARBS.getName();
    }

    @Override
    protected void saveValue(Integer value) {
        // Writes through setCarbsMeasureUnitId instead of setCustomInt under mPrefKey, while
        // reading still uses the inherited getValue.
        mSharedPreferencesApi.beginTransaction().setCarbsMeasureUnitId(value).commit();
    }
}
