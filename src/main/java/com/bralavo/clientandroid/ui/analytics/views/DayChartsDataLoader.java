/*
 * Builds the chart data for one time window, with one raw time series per tracked parameter.
 * loadData fetches the window's valid diary records once and passes that same list through
 * computeModel once per parameter. Each extractor decides which records belong to its parameter
 * and what number each one contributes. Every point keeps its record's own timestamp, so the
 * series is not grouped into buckets. The fields are set only in the constructor.
 */
package com.bralavo.clientandroid.ui.analytics.views;

import android.content.Context;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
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
import com.google.common.collect.Lists;

import java.util.List;

import org.joda.time.DateTime;

public class DayChartsDataLoader implements ChartsDataLoader {

    /**
     * Window start as given by the caller; the query uses a converted copy, but this unconverted
     * value becomes the chart model's axis bound.
     */
    private DateTime mDateStart;

    private DateTime mDateEnd;

    private Context mContext;

    private DataApi mDataApi;

    private SharedPreferencesApi mSharedPreferencesApi;

    /**
     * Only stores references; no data is read until loadData is called.
     */
    public DayChartsDataLoader(DateTime dateStart, DateTime dateEnd, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi, Context context) {
        mDateStart = dateStart;
        mDateEnd = dateEnd;

        mContext = context;
        mDataApi = dataApi;
        mSharedPreferencesApi = sharedPreferencesApi;
    }

    @Override
    public AnalyticsChartsView.Model loadData() throws Exception {
        // Only the database query receives the toUTCTime results; the chart models below still get
        // mDateStart and mDateEnd unchanged.
        DateTime utcStart = DateTimeUtils.toUTCTime(mDateStart);
        DateTime utcEnd = DateTimeUtils.toUTCTime(mDateEnd);

        // Fetched once and shared by all six computeModel calls; each extractor filters the list
        // on its own, so one record can feed several series.
        List<DiaryRecord> diaryRecords = mDataApi.getValidDiaryRecordsBetweenDates(utcStart, utcEnd, true);

        // Each put below adds one entry keyed by ParameterType, six in all; a repeated key would
        // replace the earlier series.
        AnalyticsChartsView.Model model = new AnalyticsChartsView.Model();

        // Glucose
        model.modelByParameterTypeMap.put(ParameterType.GLUCOSE, computeModel(diaryRecords, new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Carbohydrates
        model.modelByParameterTypeMap.put(ParameterType.CARBS, computeModel(diaryRecords, new CarbsValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Bolus Insulin
        model.modelByParameterTypeMap.put(ParameterType.BOLUS_INSULIN, computeModel(diaryRecords, new BolusInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Basal Insulin
        model.modelByParameterTypeMap.put(ParameterType.BASAL_INSULIN, computeModel(diaryRecords, new BasalInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Alcohol
        model.modelByParameterTypeMap.put(ParameterType.ALCOHOL, computeModel(diaryRecords, new AlcoholValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        // Activity
        model.modelByParameterTypeMap.put(ParameterType.ACTIVITY, computeModel(diaryRecords, new ActivityValuesExtractor(mDataApi, mSharedPreferencesApi, mContext), mDateStart, mDateEnd));

        return model;
    }

    /**
     * Emits one point per applicable record, in list order, with the record's date time as x and
     * the extractor's value as y. Example: records at 08:00, 12:00 and 19:00 where only 08:00 and
     * 19:00 pass isApplicable give a two-point series. An empty record list gives an empty series
     * that still carries the window bounds.
     */
    private TimeseriesChartModel computeModel(List<DiaryRecord> diaryRecords, ValuesExtractor extractor, DateTime dateStart, DateTime dateEnd) {
        List<Pair<DateTime, Double>> values = Lists.newArrayList();

        for (DiaryRecord diaryRecord : diaryRecords) {
            // getValueInMeasureUnits is only reached for records the extractor has accepted.
            if (!extractor.isApplicable(diaryRecord)) {
                continue;
            }

            values.add(new Pair<>(diaryRecord.getDateTime(), extractor.getValueInMeasureUnits(diaryRecord)));
        }

        return new TimeseriesChartModel(dateStart, dateEnd, values);
    }
}
