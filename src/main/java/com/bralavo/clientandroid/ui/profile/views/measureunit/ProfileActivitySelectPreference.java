/*
 * Measure-unit picker narrowed to the ACTIVITY parameter; listing, loading and saving are all
 * inherited from ProfileMeasureUnitSelectPreference.
 */
package com.bralavo.clientandroid.ui.profile.views.measureunit;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.enums.ParameterType;

public class ProfileActivitySelectPreference extends ProfileMeasureUnitSelectPreference {

    public ProfileActivitySelectPreference(Context context) {
        super(context);
    }

    public ProfileActivitySelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileActivitySelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getParameterName() {
        // The base getValues looks this name up with getParameterByName to decide which units to
        // list.
        return ParameterType.ACTIVITY.getName();
    }
}
