/*
 * Base view for one dashboard summary item: a value, its unit and a caption, inflated from a
 * shared layout. Subclasses fix the value type T and can override how the value is formatted and
 * which colour it gets. Callers pass everything through setData.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;

import java.util.Locale;

public abstract class GenericSummaryWidgetItemView<T> extends FrameLayout {
    protected TextView mTvValue;
    protected TextView mTvMeasureUnit;
    protected TextView mTvCaption;
    protected View mBackground;

    public GenericSummaryWidgetItemView(Context context) {
        this(context, null);
    }

    public GenericSummaryWidgetItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenericSummaryWidgetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor chains to this one, so every instance inflates the layout and binds the
        // four child views before use.
        inflate(context, R.layout.dashboard_summary_widget_item, this);
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mTvMeasureUnit = (TextView) findViewById(R.id.tv_measure_unit);
        mTvCaption = (TextView) findViewById(R.id.tv_caption);
        mBackground = findViewById(R.id.background);
    }

    /**
     * The default ignores locale and formats with the factory's pattern for the given number of
     * decimal places.
     */
    protected String convertValueToString(T value, int decimalPlaces, Locale locale) {
        return DecimalFormatFactory.getDecimalFormat(decimalPlaces).format(value);
    }

    public void setData(T value, int decimalPlaces, String measureUnit, int caption, Locale locale) {
        // A null value is shown as "-" with the unit hidden. The non-null branch makes the unit
        // visible again, so a view can switch between the two states.
        if (value == null) {
            mTvValue.setText("-");
            mTvMeasureUnit.setVisibility(GONE);
        } else {
            mTvValue.setVisibility(VISIBLE);
            mTvMeasureUnit.setVisibility(VISIBLE);
            mTvValue.setText(convertValueToString(value, decimalPlaces, locale));
            mTvMeasureUnit.setText(measureUnit == null ? "" : measureUnit);
        }
        mTvCaption.setText(caption);
        // The colour is looked up even for a null value, so any override of getValueTextColorId
        // must accept null.
        mTvValue.setTextColor(getResources().getColor(getValueTextColorId(value)));
    }

    protected int getValueTextColorId(T data) {
        return R.color.text_dark;
    }
}
