/*
 * Connects the alcohol value and alcohol description of a diary record to ValuesExtractor. Unit
 * conversion, formatting and the empty-description rule all come from the base class.
 */
package com.bralavo.clientandroid.ui.common.extractors;

import android.content.Context;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

public class AlcoholValuesExtractor extends ValuesExtractor {

    public AlcoholValuesExtractor(DataApi dataApi,
                                  SharedPreferencesApi sharedPreferencesApi,
                                  Context context) {
        super(ParameterType.ALCOHOL, dataApi, sharedPreferencesApi, context);
    }

    @Override
    public Double getValue(DiaryRecord diaryRecord) {
        return diaryRecord.getAlcohol();
    }

    @Override
    public String getDescription(DiaryRecord diaryRecord) {
        return diaryRecord.getAlcoholDescription();
    }

    @Override
    public void setValue(DiaryRecord diaryRecord, Double value) {
        diaryRecord.setAlcohol(value);
    }

    /**
     * Receives null in place of an empty description, because setDescription in the base class
     * converts "" to null before calling this.
     */
    @Override
    protected void setDescriptionInternal(DiaryRecord diaryRecord,
                                           String description) {
        diaryRecord.setAlcoholDescription(description);
    }
}
