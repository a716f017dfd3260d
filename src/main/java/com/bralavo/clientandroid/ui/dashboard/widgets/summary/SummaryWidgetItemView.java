/*
 * Fixes the generic summary item to Double values; the specialised glucose, deviation and rate
 * items extend it to change colouring or formatting.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import android.content.Context;
import android.util.AttributeSet;

public class SummaryWidgetItemView extends GenericSummaryWidgetItemView<Double> {

    public SummaryWidgetItemView(Context context) {
        this(context, null);
    }

    public SummaryWidgetItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryWidgetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
