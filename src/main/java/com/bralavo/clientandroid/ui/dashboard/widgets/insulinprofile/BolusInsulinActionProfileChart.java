/*
 * Insulin action profile chart that draws its curve in the short-insulin colour; layout and data
 * handling come from InsulinActionProfileChart.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.R;

public class BolusInsulinActionProfileChart extends InsulinActionProfileChart {

    public BolusInsulinActionProfileChart(Context context, AttributeSet attrs) {
        // Constructor used for XML inflation; passes a default style attribute of 0.
        this(context, attrs, 0);
    }

    public BolusInsulinActionProfileChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getChartColor() {
        return getContext().getResources().getColor(R.color.parameter_short_insulin);
    }

}
