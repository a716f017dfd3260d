/*
 * Connects the carbs value and description of a diary record to ValuesExtractor and adds support
 * for bread units. When the configured measure unit is named like BREAD_UNIT, each conversion
 * divides or multiplies by a per-bread-unit count read from preferences. For any other unit, the
 * base class's factor-based conversion runs instead. In the bread-unit path, the value stored on
 * the record is the bread-unit count times that number.
 */
package com.bralavo.clientandroid.ui.common.extractors;

import android.content.Context;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.MeasureUnitType;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import org.apache.commons.lang3.StringUtils;

public class CarbsValuesExtractor extends ValuesExtractor {

    /**
     * Read once in the constructor, so this instance does not see a later change to the
     * preference. A value of 0 makes the divisions below yield Infinity or NaN instead of
     * throwing.
     */
    private int mCarbsInBu;

    public CarbsValuesExtractor(DataApi dataApi,
                                SharedPreferencesApi sharedPreferencesApi,
                                Context context) {
        super(ParameterType.CARBS, dataApi, sharedPreferencesApi, context);

        mCarbsInBu = sharedPreferencesApi.getCarbsInBu();
    }

    @Override
    public Double getValue(DiaryRecord diaryRecord) {
        return diaryRecord.getCarbs();
    }

    @Override
    public Double getValueInMeasureUnits(DiaryRecord diaryRecord) {
        Double result;

        // Units are compared by name with the null-safe StringUtils.equals. A record without carbs
        // takes the base path, which returns null. With 12 per bread unit, a stored 36 gives 3.0.
        if (StringUtils.equals(MeasureUnitType.BREAD_UNIT.getName(),mMeasureUnit.getName())
                && getValue(diaryRecord) != null) {
            result = getValue(diaryRecord) / mCarbsInBu;
        } else {
            result = super.getValueInMeasureUnits(diaryRecord);
        }
        return result;
    }

    @Override
    public void setValueInMeasureUnits(DiaryRecord diaryRecord, Double value) {
        // Zero and null skip the bread-unit branch, and the base method then stores null for both.
        // With 12 per bread unit, an input of 2.5 stores 30.0.
        if (StringUtils.equals(MeasureUnitType.BREAD_UNIT.getName(),mMeasureUnit.getName())
                && value!=null && value!=0) {
            setValue(diaryRecord, value*mCarbsInBu);
        } else {
            super.setValueInMeasureUnits(diaryRecord, value);
        }
    }

    @Override
    public String getDescription(DiaryRecord diaryRecord) {
        return diaryRecord.getCarbsDescription();
    }

    @Override
    public void setValue(DiaryRecord diaryRecord, Double value) {
        diaryRecord.setCarbs(value);
    }

    @Override
    protected void setDescriptionInternal(DiaryRecord diaryRecord,
                                           String description) {
        diaryRecord.setCarbsDescription(description);
    }

    /**
     * Unlike setValueInMeasureUnits, this treats zero as an ordinary number, so 0 converts to 0.0.
     * With 12 per bread unit, 24 gives 2.0.
     */
    @Override
    public Double convertRawValueToMeasureUnits(Double valueInGrams) {
        Double result;
        if (StringUtils.equals(MeasureUnitType.BREAD_UNIT.getName(),mMeasureUnit.getName())
                && valueInGrams != null) {
            result = valueInGrams / mCarbsInBu;
        } else {
            result = super.convertRawValueToMeasureUnits(valueInGrams);
        }
        return result;
    }

    /**
     * Does the inverse of convertRawValueToMeasureUnits: 3 bread units with 12 per unit give 36.0,
     * and null stays null.
     */
    @Override
    public Double convertMeasureUnitsValueToRaw(Double valueInBu) {
        Double result;
        if (StringUtils.equals(MeasureUnitType.BREAD_UNIT.getName(),mMeasureUnit.getName())
                && valueInBu != null) {
            result = valueInBu * mCarbsInBu;
        } else {
            result = super.convertMeasureUnitsValueToRaw(valueInBu);
        }
        return result;
    }
}
