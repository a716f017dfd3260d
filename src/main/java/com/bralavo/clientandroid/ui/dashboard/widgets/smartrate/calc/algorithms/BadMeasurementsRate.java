/*
 * Scores the share of glucose readings outside the user's limits, on a 0 to 10 scale. A glucose
 * extractor counts the readings above the high limit, below the low limit, and all the readings it
 * can apply to. The combined out-of-range percentage then maps linearly to a score. Unset (-1) or
 * inverted limits give null.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

public class BadMeasurementsRate implements RateAlgorithm {
    private SharedPreferencesApi sharedPreferencesApi;
    private DataApi dataApi;
    private Context context;

    private static final int sGoodRateInPercents = 20;
    private static final int sMaxAllowedRateInPercents = 45;
    private static final int sWeight = 1;

    public BadMeasurementsRate(Context context, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi) {
        this.sharedPreferencesApi = sharedPreferencesApi;
        this.dataApi = dataApi;
        this.context = context;
    }

    /**
     * Denominator for the percentage: counts only the records the extractor accepts as glucose
     * records, not the whole list.
     */
    private int countTotalGlucoseRecords(final GlucoseValuesExtractor glucoseValuesExtractor, List<DiaryRecord> diaryRecords) {
        return Lists.newArrayList(Iterables.filter(diaryRecords, new Predicate<DiaryRecord>() {
            @Override
            public boolean apply(DiaryRecord diaryRecord) {
                return glucoseValuesExtractor.isApplicable(diaryRecord);
            }
        })).size();
    }

    @Override
    public Double computeRate(List<DiaryRecord> records) {
        double lowGlucose = sharedPreferencesApi.getLowGlucose();
        double highGlucose = sharedPreferencesApi.getHighGlucose();
        if (highGlucose == -1 || lowGlucose == -1 || lowGlucose > highGlucose) {
            return null;
        }
        GlucoseValuesExtractor glucoseValuesExtractor = new GlucoseValuesExtractor(dataApi, sharedPreferencesApi, context);
        int hypersCount = DiaryUtils.countHypers(glucoseValuesExtractor, records, highGlucose);
        int hyposCount = DiaryUtils.countHypos(glucoseValuesExtractor, records, lowGlucose);
        int allCount = countTotalGlucoseRecords(glucoseValuesExtractor, records);
        double rate;
        // With no glucose records, the percentage is taken as 0, so the score comes out as 10
        // rather than null.
        if (allCount == 0) {
            rate = 0;
        } else {
            // Integer arithmetic truncates the percentage before it is stored as double. For
            // example, 3 hypers plus 2 hypos out of 16 gives 500 / 16 = 31, not 31.25.
            rate = ((hypersCount + hyposCount) * 100) / allCount;
        }
        double result;
        if (rate <= sGoodRateInPercents) {
            result = 10.0;
        } else if (rate >= sMaxAllowedRateInPercents) {
            result = 0.0;
        } else {
            // Linear falloff between 20% and 45%: 31% gives (1 - 11/25) * 10 = 5.6.
            result = (1.0 - (rate - sGoodRateInPercents) / (sMaxAllowedRateInPercents - sGoodRateInPercents)) * 10.0;
        }
        return result;
    }

    @Override
    public double getWeight() {
        return sWeight;
    }
}
