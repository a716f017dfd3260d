/*
 * Summary item that shows the bad-measurements rate with a percent sign appended.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

public class SummaryWidgetBadMeasurementsRateView extends SummaryWidgetItemView {

    public SummaryWidgetBadMeasurementsRateView(Context context) {
        this(context, null);
    }

    public SummaryWidgetBadMeasurementsRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryWidgetBadMeasurementsRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String convertValueToString(Double value, int decimalPlaces, Locale locale) {
        // The suffix is added after the base formatting, so the decimal places and locale handling
        // are those of the base class, e.g. a formatted "12" becomes "12%".
        return super.convertValueToString(value, decimalPlaces, locale) + "%";
    }
}
