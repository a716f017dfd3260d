/*
 * Summary item that shows a pair of counts, such as hypos and hypers, as "first/second". Each side
 * is formatted with no decimal places.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;

import java.text.DecimalFormat;
import java.util.Locale;

public class SummaryHyposHypersView extends GenericSummaryWidgetItemView<Pair<Integer, Integer>> {
    public SummaryHyposHypersView(Context context) {
        this(context, null);
    }

    public SummaryHyposHypersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryHyposHypersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each side of the pair may be null independently and shows as "-"; a pair of 3 and null
     * renders as "3/-".
     */
    private String formatNumber(DecimalFormat decimalFormat, Integer number) {
        if (number == null) {
            return "-";
        }
        return decimalFormat.format(number);
    }

    @Override
    protected String convertValueToString(Pair<Integer, Integer> value, int decimalPlaces, Locale locale) {
        // The requested decimal places are ignored and counts are always shown as whole numbers.
        // This is only reached with a non-null pair, because setData handles a null value itself.
        DecimalFormat decimalFormat = DecimalFormatFactory.getDecimalFormat(0);
        return formatNumber(decimalFormat, value.getValue1()) + "/" + formatNumber(decimalFormat, value.getValue2());
    }
}
