/*
 * Builds the chart data for a multi-day window as one value per calendar day for each parameter.
 * The window's valid records are fetched once, split into day buckets starting at mDateStart, and
 * the buckets are shared read-only by all six computeModel calls. Glucose is averaged per day, and
 * days with no glucose value are left out of its series. Every other parameter is summed per day,
 * and days with no value are plotted as zero.
 */
package com.bralavo.clientandroid.ui.analytics.views;

import android.content.Context;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.extractors.ActivityValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.AlcoholValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.BasalInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.BolusInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.CarbsValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;
import com.bralavo.clientandroid.ui.common.views.TimeseriesChartModel;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.joda.time.DateTime;

public class HistoryChartsDataLoader implements ChartsDataLoader {

    private DateTime mDateStart;

    private DateTime mDateEnd;

    private Context mContext;

    private DataApi mDataApi;

    private SharedPreferencesApi mSharedPreferencesApi;

    public HistoryChartsDataLoader(DateTime dateStart, DateTime dateEnd, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi, Context context) {
        mDateStart = dateStart;
        mDateEnd = dateEnd;

        mContext = context;
        mDataApi = dataApi;
        mSharedPreferencesApi = sharedPreferencesApi;
    }

    @Override
    public AnalyticsChartsView.Model loadData() throws Exception {
        DateTime utcStart = DateTimeUtils.toUTCTime(mDateStart);
        DateTime utcEnd = DateTimeUtils.toUTCTime(mDateEnd);

        // Same query as the single-day loader: converted bounds, with the same flag.
        List<DiaryRecord> diaryRecords = mDataApi.getValidDiaryRecordsBetweenDates(utcStart, utcEnd, true);
        // Bucketing uses the unconverted bounds and compares the calendar fields returned by each
        // record's getDateTime.
        List<Pair<DateTime, List<DiaryRecord>>> diaryRecordsByDay = transformToDiaryRecordsByDay(diaryRecords, mDateStart, mDateEnd);

        AnalyticsChartsView.Model model = new AnalyticsChartsView.Model();

        // Alcohol
        model.modelByParameterTypeMap.put(ParameterType.ALCOHOL, computeModel(ParameterType.ALCOHOL, diaryRecordsByDay, new AlcoholValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Glucose
        model.modelByParameterTypeMap.put(ParameterType.GLUCOSE, computeModel(ParameterType.GLUCOSE, diaryRecordsByDay, new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Carbs
        model.modelByParameterTypeMap.put(ParameterType.CARBS, computeModel(ParameterType.CARBS, diaryRecordsByDay, new CarbsValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Bolus Insulin
        model.modelByParameterTypeMap.put(ParameterType.BOLUS_INSULIN, computeModel(ParameterType.BOLUS_INSULIN, diaryRecordsByDay, new BolusInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Basal Insulin
        model.modelByParameterTypeMap.put(ParameterType.BASAL_INSULIN, computeModel(ParameterType.BASAL_INSULIN, diaryRecordsByDay, new BasalInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Activity
        model.modelByParameterTypeMap.put(ParameterType.ACTIVITY, computeModel(ParameterType.ACTIVITY, diaryRecordsByDay, new ActivityValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));


        return model;
    }

    /**
     * Returns one (day, records) pair per day from dateStart up to, but not including, dateEnd,
     * stepping one day at a time. Example: start 1 Mar 00:00 and end 4 Mar 00:00 give buckets for
     * 1, 2 and 3 Mar; an end of 3 Mar 12:00 also gives three, because 3 Mar 00:00 is still before
     * it. If dateEnd is not after dateStart, the list is empty. Each pair's key is the loop
     * DateTime, so it keeps dateStart's time of day.
     */
    private List<Pair<DateTime, List<DiaryRecord>>> transformToDiaryRecordsByDay(List<DiaryRecord> diaryRecords, DateTime dateStart, DateTime dateEnd) {
        List<Pair<DateTime, List<DiaryRecord>>> diaryRecordsByDays = Lists.newArrayList();

        for (DateTime dateTime = dateStart; dateTime.compareTo(dateEnd) < 0; dateTime = dateTime.plusDays(1)) {
            // The anonymous Predicate cannot capture the loop variable, which changes every
            // iteration, so the day's fields are copied into final locals.
            final int year = dateTime.getYear();
            final int month = dateTime.getMonthOfYear();
            final int day = dateTime.getDayOfMonth();

            // A record matches on year, month and day only; its time and zone play no part. The
            // full list is scanned again for every day.
            Iterable<DiaryRecord> dayRecords = Iterables.filter(diaryRecords, new Predicate<DiaryRecord>() {
                @Override
                public boolean apply(DiaryRecord diaryRecord) {
                    return (year == diaryRecord.getDateTime().getYear() && month == diaryRecord.getDateTime().getMonthOfYear() && day == diaryRecord.getDateTime().getDayOfMonth());
                }
            });
            // Iterables.filter returns a lazy view; copying it here runs the filter once and fixes
            // the bucket's contents.
            diaryRecordsByDays.add(new Pair<DateTime, List<DiaryRecord>>(dateTime, Lists.newArrayList(dayRecords)));
        }

        return diaryRecordsByDays;
    }

    /**
     * Reduces each day bucket to at most one point, keeping the day order set by
     * transformToDiaryRecordsByDay.
     */
    private TimeseriesChartModel computeModel(ParameterType parameterType, List<Pair<DateTime, List<DiaryRecord>>> diaryRecordsByDay, ValuesExtractor extractor, DateTime dateStart, DateTime dateEnd) {
        List<Pair<DateTime, Double>> values = Lists.newArrayList();

        for (Pair<DateTime, List<DiaryRecord>> recordsOfDay : diaryRecordsByDay) {
            Double value;

            // Glucose is the only parameter reduced with computeAverage; every other one uses
            // computeTotal.
            if (parameterType == ParameterType.GLUCOSE) {
                value = DiaryUtils.computeAverage(recordsOfDay.getValue2(), extractor);
            } else {
                value = DiaryUtils.computeTotal(recordsOfDay.getValue2(), extractor);
            }

            // A non-null result is plotted as it is, whatever the parameter.
            if (value != null) {
                values.add(new Pair<>(recordsOfDay.getValue1(), value));
                continue;
            }

            // A null day becomes 0 for summed parameters but is skipped for glucose. Example:
            // carbs results null, 45, null plot as 0, 45, 0, while glucose results null, 6.1, null
            // give one point on the middle day.
            if (parameterType != ParameterType.GLUCOSE) {
                values.add(new Pair<>(recordsOfDay.getValue1(), 0d));
            }
        }

        return new TimeseriesChartModel(dateStart, dateEnd, values);
    }
}
