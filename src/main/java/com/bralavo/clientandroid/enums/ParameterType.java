/*
 * Lists the diary parameter kinds, each with a string name, a display-name resource and a color
 * resource. forName maps a name back to its constant, and items() gives a display order that
 * places ALCOHOL before ACTIVITY, unlike the declaration order.
 */
package com.bralavo.clientandroid.enums;

import com.bralavo.clientandroid.R;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum ParameterType {
    GLUCOSE("glucose", R.string.parameter_glucose_display_name, R.color.parameter_glucose),
    /**
     * The stored name does not match the constant name; this constant uses "short_insulin", and
     * BASAL_INSULIN and CARBS differ the same way.
     */
    BOLUS_INSULIN("short_insulin", R.string.parameter_short_insulin_display_name, R.color.parameter_short_insulin),
    BASAL_INSULIN("long_insulin", R.string.parameter_long_insulin_display_name, R.color.parameter_long_insulin),
    CARBS("food", R.string.parameter_food_display_name, R.color.parameter_food),
    ACTIVITY("activity", R.string.parameter_activity_display_name, R.color.parameter_activity),
    ALCOHOL("alcohol", R.string.parameter_alcohol_display_name, R.color.parameter_alcohol);


    private final static List<ParameterType> sItems = Lists.newArrayList(GLUCOSE, BOLUS_INSULIN, BASAL_INSULIN,
            CARBS, ALCOHOL, ACTIVITY);
    private final String mName;
    private final int mTextResourceId;
    private final int mColorResourceId;

    public static List<ParameterType> items() {
        // A fresh copy each call, so callers may change it freely.
        return Lists.newArrayList(sItems);
    }

    /**
     * Scans all constants comparing names; forName("short_insulin") returns BOLUS_INSULIN, while
     * an unknown or null name returns null rather than throwing.
     */
    public static ParameterType forName(String name) {
        for (ParameterType parameterType : ParameterType.values()) {
            if (StringUtils.equals(parameterType.getName(), name)) {
                return parameterType;
            }
        }

        return null;
    }

    private ParameterType(String name, int textResourceId, int colorResourceId) {
        mName = name;
        mTextResourceId = textResourceId;
        mColorResourceId = colorResourceId;
    }

    public String getName() {
        return mName;
    }

    public int getTextResourceId() {
        return mTextResourceId;
    }

    public int getColorResourceId() {
        return mColorResourceId;
    }
}
