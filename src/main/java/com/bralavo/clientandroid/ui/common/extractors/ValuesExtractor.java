/*
 * Base class for per-parameter accessors that read and write one field of a DiaryRecord and
 * convert it between the stored raw value and the user's measure unit. The constructor looks up
 * the measure unit for the parameter through DiaryUtils, using the data API and preferences. It
 * then builds a DecimalFormat from that unit's displayed decimal places, and both stay fixed for
 * the object's life. Subclasses provide field access through the abstract getters and setters, and
 * the conversion, formatting and description logic here is built on top of them.
 */
package com.bralavo.clientandroid.ui.common.extractors;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;

import java.text.DecimalFormat;

public abstract class ValuesExtractor {

    protected Context mContext;

    protected ParameterType mParameterType;
    protected MeasureUnit mMeasureUnit;
    protected DecimalFormat mDecimalFormat;

    protected SharedPreferencesApi mSharedPreferencesApi;

    protected ValuesExtractor(ParameterType parameterType,
                              DataApi dataApi,
                              SharedPreferencesApi sharedPreferencesApi,
                              Context context) {
        mParameterType = parameterType;
        mContext = context;

        mSharedPreferencesApi = sharedPreferencesApi;

        mMeasureUnit = DiaryUtils.getMeasureUnit(parameterType.getName(),
            dataApi,
            mSharedPreferencesApi);

        // The unit's displayed decimal places must be in 0..100, the range DecimalFormatFactory
        // precomputes; any other value makes the constructor throw.
        mDecimalFormat = DecimalFormatFactory.getDecimalFormat(mMeasureUnit.getDisplayedDecimalPlaces());
    }

    public abstract Double getValue(DiaryRecord diaryRecord);

    /**
     * Multiplies by the unit factor: a raw 5.5 with factor 18 gives 99.0. A subclass that
     * overrides this should also override convertMeasureUnitsValueToRaw and
     * getValueInMeasureUnits, because none of the three calls another.
     */
    public Double convertRawValueToMeasureUnits(Double rawValue) {

        return rawValue == null
            ? null
            : rawValue * mMeasureUnit.getFactor();
    }

    /**
     * Does the inverse of the method above: 99.0 with factor 18 gives 5.5, and null stays null.
     */
    public Double convertMeasureUnitsValueToRaw(Double value) {

        return value == null
            ? null
            : value / mMeasureUnit.getFactor();
    }

    /**
     * Works on the record's own value, applying the same factor as convertRawValueToMeasureUnits
     * but without calling it.
     */
    public Double getValueInMeasureUnits(DiaryRecord diaryRecord) {

        return getValue(diaryRecord) == null
            ? null
            : getValue(diaryRecord) * mMeasureUnit.getFactor();
    }

    /**
     * Returns null when the record has no value. Otherwise it uses the unit's decimal places, so
     * 99.456 with two places gives "99.46".
     */
    public String getFormattedValueInMeasureUnits(DiaryRecord diaryRecord) {

        Double value = getValueInMeasureUnits(diaryRecord);
        if (value == null) {
            return null;
        }

        return mDecimalFormat.format(value);
    }

    public String getMeasureUnitsDisplayShortName() {
        return DiaryUtils.getMeasureUnitDisplayShortName(mContext, mMeasureUnit.getName());
    }

    public abstract String getDescription(DiaryRecord diaryRecord);

    /**
     * True only for text that is not null and not empty; a description made only of whitespace
     * still counts.
     */
    public boolean hasDescription(DiaryRecord diaryRecord) {
        return getDescription(diaryRecord) != null && !getDescription(diaryRecord).isEmpty();
    }

    public abstract void setValue(DiaryRecord diaryRecord, Double value);

    /**
     * Both zero and null clear the field to null, so a zero value cannot be stored this way. With
     * factor 18, an input of 99 stores 5.5.
     */
    public void setValueInMeasureUnits(DiaryRecord diaryRecord, Double value) {

        setValue(diaryRecord, value == null || value == 0
            ? null
            : value / mMeasureUnit.getFactor());
    }

    protected abstract void setDescriptionInternal(DiaryRecord diaryRecord,
                                                    String description);

    /**
     * Maps "" to null so that records hold null rather than empty text. A null description throws
     * NullPointerException at isEmpty.
     */
    public void setDescription(DiaryRecord diaryRecord, String description) {
        if (description.isEmpty()) {
            setDescriptionInternal(diaryRecord, null);
        } else {
            setDescriptionInternal(diaryRecord, description);
        }
    }

    public ParameterType getParameterType() {
        return mParameterType;
    }

    public MeasureUnit getMeasureUnit() {
        return mMeasureUnit;
    }

    /**
     * A record has this parameter when its raw value is not null. ActivityValuesExtractor uses
     * this check to choose between its hours-and-minutes format and the base format.
     */
    public boolean isApplicable(DiaryRecord diaryRecord) {
        return getValue(diaryRecord) != null;
    }
}
