/*
 * A scoring step combined by RateCalc: a nullable score plus its weight.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.algorithms;

import com.bralavo.clientandroid.db.dto.DiaryRecord;

import java.util.List;

public interface RateAlgorithm {
    Double computeRate(List<DiaryRecord> records);
    double getWeight();
}
