/*
 * A float profile setting whose number of decimal places follows the user's chosen glucose measure
 * unit. After the base constructor has loaded and drawn the value, it reads the unit id stored
 * under the glucose measure-unit key, asks the data API for that unit's displayed decimal places,
 * applies them and redraws the field.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.ui.ContextDataProvider;

public class ProfileLowHighGlucoseInputPreference extends ProfileFloatInputPreference {

    public ProfileLowHighGlucoseInputPreference(Context context) {
        this(context, null);
    }

    public ProfileLowHighGlucoseInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileLowHighGlucoseInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final ContextDataProvider dataProvider = (ContextDataProvider)context;

        final String glucoseMeasureUnitPrefKey = DiaryUtils.getMeasureUnitPrefKey(ParameterType.GLUCOSE.getName());
        // Falls back to id 0 when no glucose unit has been stored.
        final int measureUnitId = mSharedPreferencesApi.getCustomInt(glucoseMeasureUnitPrefKey, 0);

        // The context must implement ContextDataProvider, the same as in the base constructor.
        setDecimals(dataProvider.provideDataApi().getMeasureUnit(measureUnitId).getDisplayedDecimalPlaces());
        // The base constructor formatted the value with 0 decimals, so the text is redrawn here.
        // Because the watcher is already attached, this redraw also re-parses the text and
        // persists the value rounded to the unit's decimals.
        refreshTextViewFromValue();
    }
}
