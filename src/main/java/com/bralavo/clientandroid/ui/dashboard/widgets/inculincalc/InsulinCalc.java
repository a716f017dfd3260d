/*
 * Contract for turning insulin dose diary records into insulin-on-board numbers, either as a time
 * series over a range or as one value at one moment.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc;

import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;

import java.util.List;

import org.joda.time.DateTime;

public interface InsulinCalc {

    /**
     * InsulinCalcImpl samples from startTime every stepSeconds up to but excluding endTime.
     */
    List<InsulinActionProfilePoint> calculateInsulinActionProfile(
            List<DiaryRecord> dose,
            int stepSeconds,
            Insulin insulin,
            ValuesExtractor extractor,
            DateTime startTime,
            DateTime endTime
    );
    /**
     * Sums the share of each dose still remaining at time.
     */
    Double calculateActiveInsulinAtTime(
            List<DiaryRecord> dose,
            Insulin insulin,
            ValuesExtractor extractor,
            DateTime time
    );

}
