/*
 * Scores how far the average glucose of the records lies from the midpoint of the user's low and
 * high limits, on a 0 to 10 scale. It returns null when the limits are unset (-1) or inverted, or
 * when no average can be computed.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;

import java.util.List;

public class AverageGlucoseRate implements RateAlgorithm {
    private SharedPreferencesApi mSharedPreferencesApi;
    private Context mContext;
    private DataApi mDataApi;

    private static final int sGoodRatioInPercents = 20;
    private static final int sMaxAllowedRatioInPercents = 55;
    private static final int sWeight = 1;

    public AverageGlucoseRate(Context context, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi) {
        mSharedPreferencesApi = sharedPreferencesApi;
        mContext = context;
        mDataApi = dataApi;
    }

    @Override
    public Double computeRate(List<DiaryRecord> records) {
        double highGlucose = mSharedPreferencesApi.getHighGlucose();
        double lowGlucose = mSharedPreferencesApi.getLowGlucose();
        if (highGlucose == -1 || lowGlucose == -1 || lowGlucose > highGlucose) {
            return null;
        }
        // Target is the midpoint of the range; for example, low 4 and high 10 give 7.
        double goalAverage = lowGlucose + (highGlucose - lowGlucose) / 2.0;
        Double average = DiaryUtils.computeAverage(records, new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, mContext));
        if (average == null) {
            return null;
        }
        // The gap is taken as a percentage of the smaller of target and average. With a target of
        // 7 and an average of 9.1, that is 2.1 / 7 = 30%.
        double ratio = Math.abs(goalAverage - average) / Math.min(goalAverage, average) * 100.0;
        double rate;
        if (ratio <= sGoodRatioInPercents) {
            rate = 10.0;
        } else if (ratio >= sMaxAllowedRatioInPercents) {
            rate = 0.0;
        } else {
            // Linear falloff between 20% and 55%: a 30% gap gives (1 - 10/35) * 10 ≈ 7.14.
            rate = (1.0 - (ratio - sGoodRatioInPercents) / (sMaxAllowedRatioInPercents - sGoodRatioInPercents)) * 10.0;
        }
        return rate;
    }

    @Override
    public double getWeight() {
        return sWeight;
    }
}
