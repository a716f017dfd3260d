/*
 * Combines several glucose scoring algorithms into one weighted score for a list of diary records.
 * The constructor fixes three algorithms that share the same context, data and preferences access.
 * computeRate asks each one for a score, drops those that return null, and averages the rest by
 * weight.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc;

import android.content.Context;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms.AverageGlucoseRate;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms.BadMeasurementsRate;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms.GlucoseDeviationRate;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms.RateAlgorithm;
import com.google.common.collect.Lists;

import java.util.List;

public class RateCalc {
    private List<RateAlgorithm> mAlgorithms = Lists.newArrayList();


    public RateCalc(Context context, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi) {
        mAlgorithms.add(new GlucoseDeviationRate(context, dataApi, sharedPreferencesApi));
        mAlgorithms.add(new AverageGlucoseRate(context, dataApi, sharedPreferencesApi));
        mAlgorithms.add(new BadMeasurementsRate(context, dataApi, sharedPreferencesApi));
    }

    // returns null if there are no records
    public Double computeRate(List<DiaryRecord> records) {
        // An empty list yields null, whereas a non-empty list always yields a number.
        if (records.isEmpty()) {
            return null;
        }
        List<Pair<Double, Double>> weightedRates = Lists.newArrayList();
        for (RateAlgorithm algorithm : mAlgorithms) {
            Double rate = algorithm.computeRate(records);
            // An algorithm that cannot score is left out of both the sum and the total weight, so
            // it does not pull the result toward zero.
            if (rate == null) {
                continue;
            }
            weightedRates.add(new Pair<Double, Double>(Double.valueOf(algorithm.getWeight()), rate));
        }
        // Weighted mean: scores 10, 5 and 0 at weight 1 each give a total weight of 3 and 10/3 +
        // 5/3 + 0/3 = 5.0. If every algorithm returned null, the loop never runs and 0.0 is
        // returned.
        double totalWeight = getTotalWeight(weightedRates);
        double rate = 0.0;
        for (Pair<Double, Double> weightedRate : weightedRates) {
            rate += weightedRate.getValue2() * weightedRate.getValue1() / totalWeight;
        }
        return rate;
    }

    private double getTotalWeight(List<Pair<Double, Double>> weightedRates) {
        double res = 0.0;
        for(Pair<Double, Double> weightedRate : weightedRates) {
            res += weightedRate.getValue1();
        }
        return res;
    }
}
