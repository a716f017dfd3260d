/*
 * Summary item that shows the glucose deviation with a "±" prefix.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

public class SummaryWidgetGlucoseDeviationItemView extends SummaryWidgetItemView {
    public SummaryWidgetGlucoseDeviationItemView(Context context) {
        this(context, null);
    }

    public SummaryWidgetGlucoseDeviationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryWidgetGlucoseDeviationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The prefix is placed in front of the base formatting, so the number keeps the base decimal
     * places and locale; a formatted "1.8" shows as "±1.8".
     */
    @Override
    protected String convertValueToString(Double value, int decimalPlaces, Locale locale) {
        //noinspection HardCodedStringLiteral, HardCodedStringLiteral
        return "±" + super.convertValueToString(value, decimalPlaces, locale);
    }
}
