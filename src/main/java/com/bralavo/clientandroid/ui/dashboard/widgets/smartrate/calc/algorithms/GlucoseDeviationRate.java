/*
 * Scores the deviation of the records' glucose values on a 0 to 10 scale. Fixed thresholds in
 * mmol/L are converted into the glucose unit the user has configured. It returns null only when no
 * deviation can be computed. Unlike the other glucose rates, it does not read the user's low and
 * high limits.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;

import java.util.List;

public class GlucoseDeviationRate implements RateAlgorithm {
    private SharedPreferencesApi mSharedPreferencesApi;
    private DataApi mDataApi;
    private Context mContext;

    private final static double sMaxAllowedDeviationInMillimolPerLiter = 3.5;
    private final static double sGoodDeviationInMillimolPerLiter = 2.5;
    private static final double sWeight = 1;

    public GlucoseDeviationRate(Context context, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi) {
        mSharedPreferencesApi = sharedPreferencesApi;
        mDataApi = dataApi;
        mContext = context;
    }

    @Override
    public Double computeRate(List<DiaryRecord> records) {
        Double deviation = DiaryUtils.computeDeviation(records, new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, mContext));
        if (deviation == null) {
            return null;
        }
        MeasureUnit measureUnit = DiaryUtils.getMeasureUnit(ParameterType.GLUCOSE.getName(), mDataApi, mSharedPreferencesApi);
        // Both thresholds are multiplied by the unit's factor so they compare with a deviation in
        // the same unit as the stored values.
        double maxDeviation = sMaxAllowedDeviationInMillimolPerLiter * measureUnit.getFactor();
        double goodDeviation = sGoodDeviationInMillimolPerLiter * measureUnit.getFactor();

        double rate;
        if (deviation <= goodDeviation) {
            rate = 10.0;
        } else if (deviation >= maxDeviation) {
            rate = 0;
        } else {
            // Linear falloff between the good and max thresholds. With a factor of 1, a deviation
            // of 3.0 gives (1 - 0.5/1.0) * 10 = 5.0.
            rate = (1.0 - (deviation - goodDeviation) / (maxDeviation - goodDeviation)) * 10.0;
        }
        return rate;
    }

    @Override
    public double getWeight() {
        return sWeight;
    }
}
