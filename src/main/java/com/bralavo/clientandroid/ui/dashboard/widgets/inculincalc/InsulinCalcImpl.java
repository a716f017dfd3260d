package com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.common.utils.ListUtils;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class InsulinCalcImpl implements InsulinCalc {

    // Estimation specific
    private static class InsulinCurveValue extends Pair<Integer, Double> {
        public InsulinCurveValue(Integer time, Double value) {
            super(time, value);
        }

        public InsulinCurveValue() {
        }
    }

    public InsulinCalcImpl() {
    }

    /**
     * @param doses        Units of insulin administered
     * @param stepSeconds  Tine step for profile, ONLY seconds accepted.
     * @param insulinModel Insulin model. Contains information about action curve
     * @param extractor    Insulin value extractor
     * @param dateFrom     Start of the used time period
     * @param dateTo       End of the used time period
     * @return List of IOB values ready for profiling [(dateTime,IOB)]
     */
    @Override
    public List<InsulinActionProfilePoint> calculateInsulinActionProfile(
            List<DiaryRecord> doses,
            int stepSeconds,
            Insulin insulinModel,
            ValuesExtractor extractor,
            DateTime dateFrom,
            DateTime dateTo) {

        // The profile uses the step-difference curve, while calculateActiveInsulinAtTime uses the
        // remaining-percentage curve built from the same action curve.
        List<InsulinCurveValue> curve = getActiveInsulinCurve(insulinModel);

        List<InsulinActionProfilePoint> insulinActionProfile = Lists.newArrayList();

        // 1. Generate time points for insulin profile
        List<DateTime> timePoints = getTimePoints(stepSeconds, dateFrom, dateTo);

        // 2.1. For each time point we sum insulin values calculated for each bolus dose
        for (DateTime timePoint : timePoints) {
            // Each time point starts from zero, and every dose adds its own contribution
            // independently.
            double iob = 0;
            for (DiaryRecord dose : doses) {
                double value = extractor.getValue(dose);
                iob += calculateValueAtPoint(dose.getDateTime(), timePoint, value, curve);
            }

            insulinActionProfile.add(new InsulinActionProfilePoint(
                    timePoint,
                    iob
            ));
        }
        return insulinActionProfile;
    }

    /**
     * Calculates insulin resource value for the given doses at the given time.
     *
     * @param bolus        Units of insulin administered
     * @param insulinModel Insulin model. Contains information about digest curve
     * @param extractor    Insulin value extractor
     * @param time         Moment to calculate
     * @return Value taking in account digesting curve
     */
    @Override
    public Double calculateActiveInsulinAtTime(
            List<DiaryRecord> bolus,
            Insulin insulinModel,
            ValuesExtractor extractor,
            DateTime time) {

        // Curve values are the percentage still remaining, 100 minus each action-curve percentage.
        List<InsulinCurveValue> curve = getDigestedInsulinCurve(insulinModel);
        double iob = 0;
        for (DiaryRecord dose: bolus) {
            double value = extractor.getValue(dose);
            iob += calculateValueAtPoint(dose.getDateTime(), time, value, curve);
        }
        return iob;
    }

    private List<DateTime> getTimePoints(int stepSeconds, DateTime dateFrom, DateTime dateTo) {
        List<DateTime> timePoints = Lists.newArrayList();
        DateTime timePoint = dateFrom;
        // The strict comparison leaves dateTo out. stepSeconds must be positive, otherwise the
        // loop never ends.
        while (timePoint.compareTo(dateTo) < 0) {
            timePoints.add(timePoint);

            timePoint = timePoint.plusSeconds(stepSeconds);
        }
        return timePoints;
    }

    private List<InsulinCurveValue> getDigestedInsulinCurve(Insulin insulinModel) {
        List<InsulinCurveValue> curve = Lists.newArrayList();
        List<Pair<Integer, Double>> actionCurve = DiaryUtils.parsePairsFromString(insulinModel.getActionCurve());
        // Active hours converted to whole seconds, e.g. 4.5 h gives 16200 s.
        int activeTimeSeconds = (int) (insulinModel.getActiveHours() * 60.0 * 60.0);
        for (Pair<Integer, Double> point : actionCurve) {
            // Curve times are percentages of the active time, e.g. 25 with 16200 s gives 4050 s.
            int time = (int) (point.getValue1() * activeTimeSeconds / 100)  ;
            double percentRemaining = 100 - point.getValue2();
            curve.add(new InsulinCurveValue(
                    time, // TIME
                    percentRemaining // IOB
            ));
        }
        // calculateValueAtPoint walks the curve in order and reads the last entry as the end, so
        // the curve must be sorted by time.
        Collections.sort(curve, new Comparator<InsulinCurveValue>() {
            @Override
            public int compare(InsulinCurveValue o1, InsulinCurveValue o2) {
                return o1.getValue1().compareTo(o2.getValue1());
            }
        });
        return curve;
    }
    private List<InsulinCurveValue> getActiveInsulinCurve(Insulin insulinModel) {
        List<InsulinCurveValue> curve = Lists.newArrayList();
        // Each entry holds the increase since the previous point, starting from 0. For example,
        // percentages 0, 30 and 100 become 0, 30 and 70, kept in the parsed order.
        List<Pair<Integer, Double>> digestCurve = DiaryUtils.parsePairsFromString(insulinModel.getActionCurve());
        int activeTimeSeconds = (int) (insulinModel.getActiveHours() * 60.0 * 60.0);
        double iob = 0.0;

        for (Pair<Integer, Double> ip : digestCurve) {
            int time = (int) (ip.getValue1() * activeTimeSeconds / 100)  ;
            double iobNew = ip.getValue2();
            curve.add(new InsulinCurveValue(
                    time, // TIME
                    iobNew - iob // IOB
            ));
            iob = iobNew;
        }
        return curve;
    }

    // Linear interpolation of the curve at the time elapsed since the dose
    private double calculateValueAtPoint(DateTime doseTime, DateTime timePoint, double value, List<InsulinCurveValue> curve) {
        // A dose after the requested moment contributes zero.
        if (timePoint.compareTo(doseTime) < 0) {
            return 0;
        }
        // Elapsed whole seconds since the dose; fractions are truncated.
        int elapsedTime = (int) ((timePoint.getMillis() - doseTime.getMillis())/1000);
        // At or after the last curve time the dose contributes zero. This guarantees a later
        // bracketing point exists below.
        if (ListUtils.last(curve).getValue1() <= elapsedTime) {
            return 0;
        }

        // Finds the two curve points that bracket the elapsed time. If elapsed is before the
        // second point, the first point is used as previous.
        InsulinCurveValue previous = ListUtils.first(curve);
        InsulinCurveValue next = null;

        for (int i = 1; i < curve.size(); i++) {
            InsulinCurveValue current = curve.get(i);
            if (current.getValue1() > elapsedTime) {
                next = current;
                break;
            }
            previous = current;
        }
        double valueChange = next.getValue2() - previous.getValue2();
        double timeSincePrevious = elapsedTime - previous.getValue1();
        double timeBetweenPoints = next.getValue1() - previous.getValue1();

        // Linear interpolation. Previous (0 s, 100), next (3600 s, 60) and 900 s elapsed give 100
        // + (-40 × 0.25) = 90.
        double percent = previous.getValue2() + valueChange * (timeSincePrevious / timeBetweenPoints);
        // Curve values are percentages. A 4-unit dose at 90 gives 3.6.
        return value * percent / 100;
    }
}
