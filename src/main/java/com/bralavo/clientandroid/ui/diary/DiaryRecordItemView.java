/*
 * Displays one measurement of a diary record as a value and its short unit on a coloured
 * background. The constructors chain to the three-argument one, which inflates the layout into
 * this view and finds its parts. setData asks the extractor for a value and either shows it or
 * hides the text and switches to a no-value background.
 */
package com.bralavo.clientandroid.ui.diary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;

public class DiaryRecordItemView extends FrameLayout {

    private TextView mTvValue;

    private TextView mTvMeasureUnit;

    private View mBackground;

    public DiaryRecordItemView(Context context) {
        this(context, null);
    }

    public DiaryRecordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is attached to this FrameLayout, so the lookups below search inside it.
     */
    public DiaryRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View rootView = inflate(context, R.layout.diary_diary_record_item, this);
        mTvValue = (TextView) rootView.findViewById(R.id.tv_value);
        mTvMeasureUnit = (TextView) rootView.findViewById(R.id.tv_measure_unit);
        mBackground = rootView.findViewById(R.id.background);
    }

    public void setData(DiaryRecord diaryRecord, ValuesExtractor extractor) {
        // The background for this entry.
        final Drawable background;
        // A null value hides both text views, which keeps text from a previous record out of view.
        if (extractor.getValueInMeasureUnits(diaryRecord) == null) {
            mTvValue.setVisibility(View.GONE);
            mTvMeasureUnit.setVisibility(View.GONE);
            background = getResources().getDrawable(R.drawable.diary_diary_record_no_value_background);
        } else {
            mTvValue.setVisibility(View.VISIBLE);
            mTvMeasureUnit.setVisibility(View.VISIBLE);
            mTvValue.setText(extractor.getFormattedValueInMeasureUnits(diaryRecord));
            mTvMeasureUnit.setText(extractor.getMeasureUnitsDisplayShortName());
            // The colour comes from the name of the parameter that the extractor's measure unit
            // belongs to.
            background = DiaryUtils.getParameterBackground(getContext(), extractor.getMeasureUnit().getParameter().getName());
        }
        mBackground.setBackground(background);
    }

}
