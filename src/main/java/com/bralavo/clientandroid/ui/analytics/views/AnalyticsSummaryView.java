/*
 * Shows a table of diary statistics for a chosen date range. setDates stores the range and calls
 * refresh(true). loadData fetches the valid diary records between the two dates and computes every
 * figure into a Model. onDataLoaded then hides the per-day rows for short ranges, writes captions
 * with the current measure units, and formats each value. The two dates are shared state that both
 * the loading and the display paths read, so they must be set first. Any Model value left null is
 * shown as a dash.
 */
package com.bralavo.clientandroid.ui.analytics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;
import com.bralavo.clientandroid.ui.common.extractors.BasalInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.BolusInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;
import com.bralavo.clientandroid.ui.common.views.AbstractLoadingSupportLinearLayout;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * Parameterised with Model, the type that loadData builds and onDataLoaded takes.
 */
public class AnalyticsSummaryView extends AbstractLoadingSupportLinearLayout<AnalyticsSummaryView.Model> {
    /**
     * The range is kept as given. getDiaryRecords converts it to UTC only for the record query,
     * while isDayPeriod compares the raw millis.
     */
    private DateTime mDateStart;
    private DateTime mDateEnd;
    /**
     * These fields stay null until the injection call in the constructor fills them.
     */
    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    DataApi mDataApi;
    @Inject
    Locale mLocale;
    /**
     * The value views are filled from the Model in refreshValuesFromModel.
     */
    private TextView mTvRecordsTotal;
    private TextView mTvAvgRecordsADay;
    private TextView mTvGlucoseMeasurementsTotal;
    private TextView mTvAvgGlucose;
    private TextView mTvGlucoseDeviation;
    private TextView mTvHyposHypersRate;
    private TextView mTvBolusInsulinInjectionsADay;
    private TextView mTvBolusInsulinADay;
    private TextView mTvBolusInsulinTotal;
    private TextView mTvBasalInsulinADay;
    private TextView mTvBasalInsulinTotal;
    private TextView mTvBolusInsulinPercent;
    /**
     * The caption views are filled in refreshCaptions. Some captions carry the unit short name
     * after a comma.
     */
    private TextView mTvRecordsTotalCaption;
    private TextView mTvAvgRecordsADayCaption;
    private TextView mTvGlucoseMeasurementsTotalCaption;
    private TextView mTvAvgGlucoseCaption;
    private TextView mTvGlucoseDeviationCaption;
    private TextView mTvGlucoseHyposHypersRateCaption;
    private TextView mTvBolusInsulinInjectionsADayCaption;
    private TextView mTvBolusInsulinADayCaption;
    private TextView mTvBolusInsulinTotalCaption;
    private TextView mTvBasalInsulinADayCaption;
    private TextView mTvBasalInsulinTotalCaption;
    private TextView mTvBolusInsulinPercentCaption;
    /**
     * These row containers are hidden when the range is shorter than a day, because a per-day
     * average means nothing then.
     */
    private ViewGroup mTvAvgRecordsADayContainer;
    private ViewGroup mTvBolusInsulinADayContainer;
    private ViewGroup mTvBasalInsulinADayContainer;

    public AnalyticsSummaryView(Context context) {
        this(context, null);
    }

    public AnalyticsSummaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalyticsSummaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection happens here, after super returns. Code that reads the data or preference
        // fields must run after this line.
        AppUtils.getAppComponent(this).inject(this);
    }

    /**
     * Both dates must be non-null before any load, because isDayPeriod and getDiaryRecords
     * dereference them.
     */
    public void setDates(DateTime dateStart, DateTime dateEnd) {
        mDateStart = dateStart;
        mDateEnd = dateEnd;
        // Both fields are assigned before refresh, so the load that follows sees the new range
        // rather than the old one.
        refresh(true);
    }

    @Override
    protected void onInflateViewContents(final ViewGroup container) {
        inflate(getContext(), R.layout.analytics_summary_view, container);
    }

    @Override
    protected void onViewContentsInflated() {
        // Each lookup assumes the layout inflated above contains that id. A missing id leaves the
        // field null, and the first setText or setVisibility on it throws.
        mTvRecordsTotal = findViewById(R.id.tv_records_total);
        mTvAvgRecordsADay = findViewById(R.id.tv_avg_measurements_a_day);
        mTvGlucoseMeasurementsTotal = findViewById(R.id.tv_glucose_measurements_total);
        mTvAvgGlucose = findViewById(R.id.tv_avg_glucose);
        mTvGlucoseDeviation = findViewById(R.id.tv_glucose_deviation);
        mTvHyposHypersRate = findViewById(R.id.tv_hypos_hypers_rate);
        mTvBolusInsulinInjectionsADay = findViewById(R.id.tv_bolus_insulin_injections_a_day);
        mTvBolusInsulinADay = findViewById(R.id.tv_bolus_insulin_a_day);
        mTvBolusInsulinTotal = findViewById(R.id.tv_bolus_insulin_total);
        mTvBasalInsulinADay = findViewById(R.id.tv_basal_insulin_a_day);
        mTvBasalInsulinTotal = findViewById(R.id.tv_basal_insulin_total);
        mTvBolusInsulinPercent = findViewById(R.id.tv_bolus_insulin_percent);

        mTvRecordsTotalCaption = findViewById(R.id.tv_records_total_caption);
        mTvAvgRecordsADayCaption = findViewById(R.id.tv_avg_measurements_a_day_caption);
        mTvGlucoseMeasurementsTotalCaption = findViewById(R.id.tv_glucose_measurements_total_caption);
        mTvAvgGlucoseCaption = findViewById(R.id.tv_avg_glucose_caption);
        mTvGlucoseDeviationCaption = findViewById(R.id.tv_glucose_deviation_caption);
        mTvGlucoseHyposHypersRateCaption = findViewById(R.id.tv_hypos_hypers_rate_caption);
        mTvBolusInsulinInjectionsADayCaption = findViewById(R.id.tv_bolus_insulin_injections_a_day_caption);
        mTvBolusInsulinADayCaption = findViewById(R.id.tv_bolus_insulin_a_day_caption);
        mTvBolusInsulinTotalCaption = findViewById(R.id.tv_bolus_insulin_total_caption);
        mTvBasalInsulinADayCaption = findViewById(R.id.tv_basal_insulin_a_day_caption);
        mTvBasalInsulinTotalCaption = findViewById(R.id.tv_basal_insulin_total_caption);
        mTvBolusInsulinPercentCaption = findViewById(R.id.tv_bolus_insulin_percent_caption);

        mTvAvgRecordsADayContainer = findViewById(R.id.tv_avg_measurements_a_day_container);
        mTvBolusInsulinADayContainer = findViewById(R.id.tv_bolus_insulin_a_day_container);
        mTvBasalInsulinADayContainer = findViewById(R.id.tv_basal_insulin_a_day_container);
    }

    @Override
    protected void onDataLoaded(Model model) {
        // The three steps do not depend on each other. Captions and values both look up the
        // measure units again, so they always agree with each other at display time.
        refreshRowsVisibility();
        refreshCaptions();
        refreshValuesFromModel(model);
    }

    private void refreshRowsVisibility() {
        // Example: a range from 00:00 to 23:59 of one day is under MILLIS_PER_DAY, so all three
        // per-day rows are hidden. A range of exactly 24 hours keeps them visible.
        mTvAvgRecordsADayContainer.setVisibility(isDayPeriod() ? View.GONE : View.VISIBLE);
        mTvBolusInsulinADayContainer.setVisibility(isDayPeriod() ? View.GONE : View.VISIBLE);
        mTvBasalInsulinADayContainer.setVisibility(isDayPeriod() ? View.GONE : View.VISIBLE);
    }

    private void refreshCaptions() {
        // DiaryUtils resolves each parameter's unit from the data access and preference objects.
        // The same lookup is repeated in refreshValuesFromModel.
        MeasureUnit glucoseMeasureUnit =
                DiaryUtils.getMeasureUnit(ParameterType.GLUCOSE.getName(), mDataApi, mSharedPreferencesApi);
        MeasureUnit bolusInsulinMeasureUnit =
                DiaryUtils.getMeasureUnit(ParameterType.BOLUS_INSULIN.getName(), mDataApi, mSharedPreferencesApi);
        MeasureUnit basalInsulinMeasureUnit =
                DiaryUtils.getMeasureUnit(ParameterType.BASAL_INSULIN.getName(), mDataApi, mSharedPreferencesApi);

        mTvRecordsTotalCaption.setText(getResources().getString(R.string.text_analytics_records_total));
        mTvAvgRecordsADayCaption.setText(getResources().getString(R.string.text_analytics_avg_records_a_day));
        mTvGlucoseMeasurementsTotalCaption.setText(getResources().getString(R.string.text_analytics_glucose_measurements_total));
        // The caption has the form "label, unit", with the unit's display short name appended
        // after a comma and a space.
        mTvAvgGlucoseCaption.setText(getResources().getString(R.string.text_analytics_avg_glucose) + ", "
                + DiaryUtils.getMeasureUnitDisplayShortName(getContext(), glucoseMeasureUnit.getName()));
        mTvGlucoseDeviationCaption.setText(getResources().getString(R.string.text_analytics_glucose_deviation) + ", "
                + DiaryUtils.getMeasureUnitDisplayShortName(getContext(), glucoseMeasureUnit.getName()));
        // No unit is added here because the value is a percentage, and the percent sign is
        // appended to the value itself.
        mTvGlucoseHyposHypersRateCaption.setText(R.string.text_analytics_hypos_hypers_rate);
        mTvBolusInsulinInjectionsADayCaption.setText(getResources().getString(R.string.text_analytics_bolus_insulin_injections_a_day));
        mTvBolusInsulinADayCaption.setText(getResources().getString(R.string.text_analytics_avg_bolus_insulin_a_day) + ", "
                + DiaryUtils.getMeasureUnitDisplayShortName(getContext(), bolusInsulinMeasureUnit.getName()));
        mTvBasalInsulinADayCaption.setText(getResources().getString(R.string.text_analytics_avg_basal_insulin_a_day) + ", "
                + DiaryUtils.getMeasureUnitDisplayShortName(getContext(), basalInsulinMeasureUnit.getName()));
        mTvBolusInsulinTotalCaption.setText(getResources().getString(R.string.text_analytics_bolus_insulin_total) + ", "
                + DiaryUtils.getMeasureUnitDisplayShortName(getContext(), bolusInsulinMeasureUnit.getName()));
        mTvBasalInsulinTotalCaption.setText(getResources().getString(R.string.text_analytics_basal_insulin_total) + ", "
                + DiaryUtils.getMeasureUnitDisplayShortName(getContext(), basalInsulinMeasureUnit.getName()));
        mTvBolusInsulinPercentCaption.setText(getResources().getString(R.string.text_analytics_bolus_insulin_percent));
    }

    private boolean isDayPeriod() {
        // The comparison is strict, so a span of exactly one day counts as a multi-day period.
        return (mDateEnd.getMillis() - mDateStart.getMillis()) < DateTimeConstants.MILLIS_PER_DAY;
    }

    private void refreshValuesFromModel(Model model) {
        MeasureUnit glucoseMeasureUnit =
                DiaryUtils.getMeasureUnit(ParameterType.GLUCOSE.getName(), mDataApi, mSharedPreferencesApi);
        MeasureUnit bolusInsulinMeasureUnit =
                DiaryUtils.getMeasureUnit(ParameterType.BOLUS_INSULIN.getName(), mDataApi, mSharedPreferencesApi);
        MeasureUnit basalInsulinMeasureUnit =
                DiaryUtils.getMeasureUnit(ParameterType.BASAL_INSULIN.getName(), mDataApi, mSharedPreferencesApi);

        // Counts and percentages use zero decimal places. Glucose and insulin values use the
        // decimal places configured on their own unit.
        DecimalFormat intDecimalFormat = DecimalFormatFactory.getDecimalFormat(0);
        DecimalFormat glucoseDecimalFormat = DecimalFormatFactory.getDecimalFormat(
                glucoseMeasureUnit.getDisplayedDecimalPlaces());
        DecimalFormat bolusInsulinDecimalFormat = DecimalFormatFactory.getDecimalFormat(
                bolusInsulinMeasureUnit.getDisplayedDecimalPlaces());
        DecimalFormat basalInsulinDecimalFormat = DecimalFormatFactory.getDecimalFormat(
                basalInsulinMeasureUnit.getDisplayedDecimalPlaces());

        mTvRecordsTotal.setText(formatNumber(model.recordsTotal, intDecimalFormat));
        mTvAvgRecordsADay.setText(formatNumber(model.avgRecordsADay, intDecimalFormat));
        mTvGlucoseMeasurementsTotal.setText(formatNumber(model.glucoseMeasurementsTotal, intDecimalFormat));
        mTvAvgGlucose.setText(formatNumber(model.avgGlucose, glucoseDecimalFormat));
        // Deviation gets a "±" prefix. For example, a deviation of 1.2 is shown as "±" followed by
        // 1.2 in the glucose format.
        mTvGlucoseDeviation.setText(formatNumber(model.glucoseDeviation, glucoseDecimalFormat, "±", null));
        mTvHyposHypersRate.setText(formatNumber(model.hyposHypersRate, intDecimalFormat, null, "%"));
        mTvBolusInsulinInjectionsADay.setText(formatNumber(model.bolusInsulinInjectionsADay, intDecimalFormat));
        mTvBolusInsulinADay.setText(formatNumber(model.bolusInsulinADay, bolusInsulinDecimalFormat));
        mTvBolusInsulinTotal.setText(formatNumber(model.bolusInsulinTotal, bolusInsulinDecimalFormat));
        mTvBasalInsulinADay.setText(formatNumber(model.basalInsulinADay, basalInsulinDecimalFormat));
        mTvBasalInsulinTotal.setText(formatNumber(model.basalInsulinTotal, basalInsulinDecimalFormat));
        mTvBolusInsulinPercent.setText(formatNumber(model.bolusInsulinPercent, intDecimalFormat, null, "%"));
    }

    private String formatNumber(Number number, DecimalFormat format) {
        return formatNumber(number, format, null, null);
    }

    private String formatNumber(Number number, DecimalFormat format, String prefix, String post) {
        // A null number yields "-" whatever the prefix or suffix. A null prefix or suffix is
        // treated as empty. For example, 40 with suffix "%" gives "40%".
        return number == null ? "-" : ((prefix == null ? "" : prefix) + format.format(number) + (post == null ? "" : post));
    }

    @Override
    protected Model loadData() throws Exception {
        // The records are fetched once and every statistic below is derived from this one list.
        List<DiaryRecord> diaryRecords = getDiaryRecords();
        List<DiaryRecord> glucoseRecords = DiaryUtils.filterDiaryRecordsForParameter(
                diaryRecords, ParameterType.GLUCOSE);
        List<DiaryRecord> bolusInsulinRecords = DiaryUtils.filterDiaryRecordsForParameter(
                diaryRecords, ParameterType.BOLUS_INSULIN);
        // The day count is the number of distinct local calendar days that have records, not the
        // length of the range. A week with records on only 3 days divides by 3.
        List<DateTime> uniqueDates = extractUniqueDatesFromDiaryRecords(diaryRecords);
        Model model = new Model();
        model.recordsTotal = diaryRecords.size();
        // This is integer division, so it truncates. For example, 10 records over 3 days gives 3.
        // With no records the day count is 0 and divide returns null.
        model.avgRecordsADay = divide(model.recordsTotal, uniqueDates.size());
        model.glucoseMeasurementsTotal = glucoseRecords.size();
        // The average and the deviation both run over the full record list. The extractor selects
        // the glucose values, converted according to the configured unit.
        model.avgGlucose = DiaryUtils.computeAverage(diaryRecords,
                new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()));
        model.glucoseDeviation = DiaryUtils.computeDeviation(diaryRecords,
                new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()));
        model.bolusInsulinInjectionsADay = divide(bolusInsulinRecords.size(), uniqueDates.size());
        model.bolusInsulinTotal = DiaryUtils.computeTotal(diaryRecords,
                new BolusInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()));
        // A missing total is replaced with 0 so that the per-day value and the bolus percentage
        // can still be computed.
        if (model.bolusInsulinTotal == null) {
            model.bolusInsulinTotal = 0d;
        }
        // When there are no records, uniqueDates is empty, the denominator is 0.0, and the result
        // is null, so the row shows "-" even though the total shows 0.
        model.bolusInsulinADay = divide(model.bolusInsulinTotal, (double) uniqueDates.size());
        model.basalInsulinTotal = DiaryUtils.computeTotal(diaryRecords,
                new BasalInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()));
        if (model.basalInsulinTotal == null) {
            model.basalInsulinTotal = 0d;
        }
        model.basalInsulinADay = divide(model.basalInsulinTotal, (double) uniqueDates.size());
        // Example: bolus 30 and basal 45 give a sum of 75, and 30 * 100 / 75 = 40. If both totals
        // are 0, the sum is 0 and the percentage is null.
        model.bolusInsulinPercent = calculatePercent(model.bolusInsulinTotal, sum(model.bolusInsulinTotal, model.basalInsulinTotal));
        GlucoseValuesExtractor valuesExtractor;
        valuesExtractor = new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, getContext());
        int glucoseRecordsCount = glucoseRecords.size();
        // The low and high thresholds come from preferences. Both counts scan the whole record
        // list through the glucose extractor.
        int hyposCount = DiaryUtils.countHypos(valuesExtractor, diaryRecords, mSharedPreferencesApi.getLowGlucose());
        int hypersCount = DiaryUtils.countHypers(valuesExtractor, diaryRecords, mSharedPreferencesApi.getHighGlucose());
        // The rate is a percentage of glucose records. For example, 2 hypos and 1 hyper among 12
        // glucose records give 25.0. Zero glucose records give null instead of dividing by zero.
        model.hyposHypersRate = glucoseRecordsCount == 0 ? null
                : (hyposCount + hypersCount) * 100d / glucoseRecordsCount;
        return model;
    }

    /**
     * The cast truncates toward zero. For example, 20 of 30 gives 66.66, which becomes 66. A null
     * or zero denominator yields null.
     */
    private Integer calculatePercent(Double numerator, Double denominator) {
        if (numerator == null || denominator == null || denominator == 0d) {
            return null;
        } else {
            return (int) (numerator * 100d / denominator);
        }
    }

    /**
     * Returns null rather than Infinity or NaN when the denominator is zero or either side is
     * null.
     */
    private Double divide(Double numerator, Double denominator) {
        if (numerator == null || denominator == null || denominator == 0d) {
            return null;
        } else {
            return numerator / denominator;
        }
    }

    /**
     * Integer division discards the remainder. A zero denominator returns null instead of throwing
     * ArithmeticException.
     */
    private Integer divide(Integer numerator, Integer denominator) {
        if (numerator == null || denominator == null || denominator == 0) {
            return null;
        } else {
            return numerator / denominator;
        }
    }

    /**
     * A null on either side propagates as null, which calculatePercent then turns into a null
     * percentage.
     */
    private Double sum(Double a, Double b) {
        if (a == null || b == null) {
            return null;
        } else {
            return a + b;
        }
    }

    /**
     * getDiaryRecords reads the range through these accessors rather than the fields directly.
     */
    protected DateTime getDateStart() {
        return mDateStart;
    }

    protected DateTime getDateEnd() {
        return mDateEnd;
    }

    private List<DiaryRecord> getDiaryRecords() {
        // Both bounds are converted to UTC before the query is built from them.
        final DateTime dateEndUtc = DateTimeUtils.toUTCTime(getDateEnd());
        final DateTime dateStartUtc = DateTimeUtils.toUTCTime(getDateStart());
        return mDataApi.getValidDiaryRecordsBetweenDates(dateStartUtc, dateEndUtc, true);
    }

    private List<DateTime> extractUniqueDatesFromDiaryRecords(List<DiaryRecord> records) {
        Set<DateTime> dates = Sets.newHashSet();
        for (DiaryRecord diaryRecord : records) {
            // Each record time is moved to local time and reset to midnight. Records at 08:00 and
            // 21:00 on the same local day therefore collapse into one entry.
            dates.add(DateTimeUtils.toLocalTime(diaryRecord.getDateTime()).withTime(0, 0, 0, 0));
        }
        // The order of the returned list follows the hash set and is not by date. Callers here use
        // only its size.
        return Lists.newArrayList(dates);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.toast_common_unexpected_error;
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * The Model holds the computed figures. A null field means the value could not be computed and
     * is rendered as "-".
     */
    public static class Model {
        Integer recordsTotal;
        Integer avgRecordsADay;
        Integer glucoseMeasurementsTotal;
        Double avgGlucose;
        Double glucoseDeviation;
        /**
         * This is a percentage from 0 upward as a double. It is formatted with zero decimal places
         * and a "%" suffix.
         */
        Double hyposHypersRate;
        Integer bolusInsulinInjectionsADay;
        Double bolusInsulinTotal;
        Double bolusInsulinADay;
        Double basalInsulinTotal;
        Double basalInsulinADay;
        Integer bolusInsulinPercent;
    }
}
