/*
 * Connects the activity field of a diary record and its description to the shared ValuesExtractor
 * contract. Display differs from the base class: the value in measure units is shown as hours and
 * zero-padded minutes, and the unit label is the hour short name taken from resources.
 */
package com.bralavo.clientandroid.ui.common.extractors;

import android.content.Context;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import java.text.DecimalFormat;

public class ActivityValuesExtractor extends ValuesExtractor {

    /**
     * The "00" pattern pads minutes to two digits, so 5 becomes "05" and 15 stays "15".
     */
    private DecimalFormat mMinutesDecimalFormat = new DecimalFormat("00");

    public ActivityValuesExtractor(DataApi dataApi,
                                   SharedPreferencesApi sharedPreferencesApi,
                                   Context context) {
        super(ParameterType.ACTIVITY, dataApi, sharedPreferencesApi, context);
    }

    @Override
    public Double getValue(DiaryRecord diaryRecord) {
        return diaryRecord.getActivity();
    }

    @Override
    public String getDescription(DiaryRecord diaryRecord) {
        return diaryRecord.getActivityDescription();
    }

    @Override
    public void setValue(DiaryRecord diaryRecord, Double value) {
        diaryRecord.setActivity(value);
    }

    @Override
    protected void setDescriptionInternal(DiaryRecord diaryRecord,
                                           String description) {
        diaryRecord.setActivityDescription(description);
    }

    @Override
    public String getFormattedValueInMeasureUnits(DiaryRecord diaryRecord) {

        // isApplicable is false when the record has no activity value, and the base method then
        // returns null.
        if (!isApplicable(diaryRecord)) {
            return super.getFormattedValueInMeasureUnits(diaryRecord);
        }

        double value = getValueInMeasureUnits(diaryRecord);

        // Treats the value in measure units as minutes. 135 gives 2 hours and 15 minutes, shown as
        // "2:15". 90.7 gives "1:30", because both casts drop the fraction.
        int hours = (int) (value / 60);
        int minutes = (int) (value % 60);

        String result = hours + ":" + mMinutesDecimalFormat.format(minutes);
        return result;
    }

    @Override
    public String getMeasureUnitsDisplayShortName() {
        return mContext.getString(R.string.measure_unit_hour_display_short_name);
    }
}
