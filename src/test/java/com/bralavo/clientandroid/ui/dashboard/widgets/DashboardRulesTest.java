/*
 * Checks the calculations behind the dashboard widgets against hand-worked numbers: the active
 * insulin left from bolus doses, the smart rate computed from glucose readings, and the hypo and
 * hyper counts. Each test builds a local profile through JobTestSupport and reads or writes the
 * default shared preferences through a fresh SharedPreferencesApiImpl.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets;

import static com.bralavo.clientandroid.JobTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl;
import com.bralavo.clientandroid.ui.common.extractors.BolusInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalcImpl;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the dashboard widgets rest on: active insulin, the smart rate and the summary counts.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {

    /**
     * Fixed reference time. Every record and query time is an offset from it, so the expected
     * values do not depend on the clock.
     */
    private static final DateTime sDose = new DateTime(2026, 12, 1, 8, 0);

    private final Application mApplication = RuntimeEnvironment.getApplication();

    /**
     * Each call wraps the same default preferences file, so a value committed through one wrapper
     * is read by a RateCalc built afterwards.
     */
    private SharedPreferencesApi preferences() {
        return new SharedPreferencesApiImpl(PreferenceManager.getDefaultSharedPreferences(mApplication));
    }

    /**
     * Builds one glucose reading per hour, starting at sDose, in the given order and with no
     * insulin amount.
     */
    private static List<DiaryRecord> glucose(double... values) {
        DiaryRecord[] records = new DiaryRecord[values.length];
        for (int i = 0; i < values.length; i++) {
            records[i] = record(sDose.plusHours(i), values[i], null);
        }
        return Arrays.asList(records);
    }

    @Test
    public void activeInsulinFollowsTheActionCurve() {
        DataApi dataApi = JobTestSupport.localProfile(false);
        Insulin rapid = new Insulin();
        rapid.setActiveHours(4);
        rapid.setActionCurve("0#0;10#15;25#45;50#75;75#92;100#100");
        BolusInsulinValuesExtractor bolus = new BolusInsulinValuesExtractor(dataApi, preferences(), mApplication);
        InsulinCalcImpl calc = new InsulinCalcImpl();
        List<DiaryRecord> dose = Collections.singletonList(record(sDose, null, 4.0));

        // The expected values match reading each curve pair as percent of active time # percent
        // absorbed, with linear interpolation. 30 minutes is 12.5% of 4 hours, a sixth of the way
        // from 10 to 25, so 15 + 30/6 = 20% is absorbed and 80% of 4 units remains, which is 3.2.
        assertEquals(3.2, calc.calculateActiveInsulinAtTime(dose, rapid, bolus, sDose.plusMinutes(30)), 1e-9);
        // One hour is 25% of the time and 45% is absorbed, leaving 55% of 4 = 2.2. At 4 hours all
        // of it is absorbed, and before the dose nothing counts.
        assertEquals(2.2, calc.calculateActiveInsulinAtTime(dose, rapid, bolus, sDose.plusHours(1)), 1e-9);
        assertEquals(0, calc.calculateActiveInsulinAtTime(dose, rapid, bolus, sDose.plusHours(4)), 1e-9);
        assertEquals(0, calc.calculateActiveInsulinAtTime(dose, rapid, bolus, sDose.minusMinutes(1)), 1e-9);
        List<DiaryRecord> twoDoses = Arrays.asList(record(sDose, null, 4.0), record(sDose.plusHours(1), null, 2.0));
        // Doses add up: 2.2 left of the first dose plus the full 2 units of the second, which is
        // given at the query time.
        assertEquals(4.2, calc.calculateActiveInsulinAtTime(twoDoses, rapid, bolus, sDose.plusHours(1)), 1e-9);
    }

    @Test
    public void smartRateBlendsDeviationAverageAndBadMeasurements() {
        RateCalc rateCalc = new RateCalc(mApplication, JobTestSupport.localProfile(false), preferences());
        // Four readings of 7 give 10, the same score each part gets for an in-range average with
        // no spread.
        assertEquals(10, rateCalc.computeRate(glucose(7, 7, 7, 7)), 1e-9);
        // Average 7.125 (10); deviation 3.09 (4.1 between 2.5 and 3.5); 2 of 4 out of range (0).
        double deviation = Math.sqrt((Math.pow(3.625, 2) + Math.pow(4.875, 2) + Math.pow(1.125, 2) + Math.pow(0.125, 2)) / 4);
        // The three parts carry equal weight, so their sum is divided by 3. The deviation part
        // falls linearly from 10 at 2.5 to 0 at 3.5.
        double expected = (10 + (1 - (deviation - 2.5)) * 10 + 0) / 3;
        assertEquals(expected, rateCalc.computeRate(glucose(3.5, 12, 6, 7)), 1e-9);
        // An empty list gives null, not a score.
        assertNull(rateCalc.computeRate(Collections.<DiaryRecord>emptyList()));
    }

    @Test
    public void smartRateBandsFollowTheGlucoseUnit() {
        RateCalc rateCalc = new RateCalc(mApplication, JobTestSupport.localProfile(true), preferences());
        // Raw mmol/L values shown in mg/dL: the same records rate the same.
        double deviation = Math.sqrt((Math.pow(3.625, 2) + Math.pow(4.875, 2) + Math.pow(1.125, 2) + Math.pow(0.125, 2)) / 4);
        // The bands are compared with the stored values, not the displayed unit, so switching the
        // profile to mg/dL leaves the result unchanged.
        assertEquals((10 + (1 - (deviation - 2.5)) * 10 + 0) / 3, rateCalc.computeRate(glucose(3.5, 12, 6, 7)), 1e-9);
    }

    @Test
    public void smartRateLeavesOutAlgorithmsWithoutLimits() {
        DataApi dataApi = JobTestSupport.localProfile(false);
        // A negative low limit takes out the parts that need glucose limits, so the score is no
        // longer divided by 3.
        preferences().beginTransaction().setLowGlucose(-1).commit();
        // Only the deviation is left: 3.0 lies halfway between its bands.
        assertEquals(5, new RateCalc(mApplication, dataApi, preferences()).computeRate(glucose(4, 10)), 1e-9);
    }

    @Test
    public void hyposAndHypersIncludeTheirLimits() {
        GlucoseValuesExtractor extractor = new GlucoseValuesExtractor(JobTestSupport.localProfile(false), preferences(), mApplication);
        List<DiaryRecord> records = glucose(4, 4.1, 9.9, 10);
        // Both limits are inclusive: 4 is a hypo at limit 4 while 4.1 is not, and 10 is a hyper at
        // limit 10 while 9.9 is not.
        assertEquals(1, DiaryUtils.countHypos(extractor, records, 4));
        assertEquals(1, DiaryUtils.countHypers(extractor, records, 10));
    }
}
