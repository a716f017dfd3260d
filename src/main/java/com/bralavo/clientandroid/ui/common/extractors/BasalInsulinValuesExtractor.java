/*
 * Connects the basal insulin value of a diary record to ValuesExtractor, with unit handling taken
 * from the base class. Records hold no description for this parameter: getDescription returns
 * null, so hasDescription is false, and any description that is set is ignored.
 */
package com.bralavo.clientandroid.ui.common.extractors;

import android.content.Context;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

public class BasalInsulinValuesExtractor extends ValuesExtractor {

    public BasalInsulinValuesExtractor(DataApi dataApi,
                                       SharedPreferencesApi sharedPreferencesApi,
                                       Context context) {
        super(ParameterType.BASAL_INSULIN, dataApi, sharedPreferencesApi, context);
    }

    @Override
    public Double getValue(DiaryRecord diaryRecord) {
        return diaryRecord.getBasalInsulin();
    }

    @Override
    public String getDescription(DiaryRecord diaryRecord) {
        return null;
    }

    /**
     * Receives a raw value. setValueInMeasureUnits in the base class divides by the unit factor
     * first and passes null for zero or null input.
     */
    @Override
    public void setValue(DiaryRecord diaryRecord, Double value) {
        diaryRecord.setBasalInsulin(value);
    }

    @Override
    protected void setDescriptionInternal(DiaryRecord diaryRecord,
                                           String description) {
        // no description is available for basal insulin
    }
}
