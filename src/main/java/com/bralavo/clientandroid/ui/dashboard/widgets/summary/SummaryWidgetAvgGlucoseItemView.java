/*
 * Summary item for the average glucose value, whose text colour shows whether the value falls
 * outside the user's glucose thresholds. Thresholds are read from preferences on each colour
 * lookup, so changes apply the next time the value is coloured.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;

public class SummaryWidgetAvgGlucoseItemView extends SummaryWidgetItemView {

    private SharedPreferencesApi mSharedPreferencesApi;

    public SummaryWidgetAvgGlucoseItemView(Context context) {
        this(context, null);
    }

    public SummaryWidgetAvgGlucoseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryWidgetAvgGlucoseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Requires the hosting Context to implement ContextDataProvider; any other Context fails
        // the cast at construction.
        mSharedPreferencesApi = ((ContextDataProvider)context).provideSharedPreferencesApi();
    }

    @Override
    protected int getValueTextColorId(Double value) {
        double highGlucoseThreshold = mSharedPreferencesApi.getHighGlucose();
        double lowGlucoseThreshold = mSharedPreferencesApi.getLowGlucose();
        // A value equal to a threshold counts as out of range: with a high threshold of 10.0, a
        // value of 10.0 gets the high colour; null and in-range values fall back to the base
        // colour.
        if (value != null) {
            if (value >= highGlucoseThreshold) {
                return R.color.high_glucose;
            } else if (value <= lowGlucoseThreshold) {
                return R.color.low_glucose;
            }
        }
        return super.getValueTextColorId(value);
    }
}
