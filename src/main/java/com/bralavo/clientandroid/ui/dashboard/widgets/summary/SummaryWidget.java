/*
 * Shows a dashboard summary of diary data: average glucose and its deviation over seven days, the
 * share of out-of-range glucose readings, active and total bolus insulin, and today's hypo and
 * hyper counts. loadData assembles a Model from today's and the last seven days' diary records,
 * and onDataLoaded renders that Model into six item views using the current measure units. After
 * the contents are inflated, the widget refreshes right away, then again on every
 * DiaryRecordsUpdateEvent from the bus and on any change to a profile preference key. The
 * preference listener and the bus subscription are registered together in onViewContentsInflated
 * and released together in onDestroy. Tapping an item opens its help dialog.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.HelpDialogsHelper;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.common.extractors.BolusInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;
import com.bralavo.clientandroid.ui.common.views.AbstractLoadingSupportLinearLayout;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Subscription;

public class SummaryWidget extends AbstractLoadingSupportLinearLayout<SummaryWidget.Model> {

    /**
     * Item views found in onInflateViewContents; they stay null until the layout is inflated, so
     * onDataLoaded and configureHelpListeners depend on that step having run first.
     */
    private SummaryWidgetItemView mGlucoseAverage;
    private SummaryWidgetItemView mGlucoseDeviation;
    private SummaryWidgetItemView mBadMeasurementsRate;
    private SummaryWidgetItemView mBolusActive;
    private SummaryWidgetItemView mBolusToday;
    private SummaryHyposHypersView mHyposHypersView;

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    EventBus mBus;
    @Inject
    Locale mLocale;
    @Inject
    RateCalc mRateCalc;
    @Inject
    DataApi mDataApi;
    @Inject
    InsulinCalc mInsulinCalc;
    /**
     * Set by subscribe() in onViewContentsInflated; onDestroy calls unsubscribe on it, so it
     * expects the contents to have been inflated first.
     */
    private Subscription mDiaryRecordsUpdatedSubscription;

    /**
     * Only keys that Constants.ProfileConstants recognises trigger a reload, so writes to other
     * preferences do not reload diary data.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    if (Constants.ProfileConstants.isProfileConstant(key)) {
                        refresh(false);
                    }
                }
            };

    /**
     * Both shorter constructors chain to the three-argument one, so field injection always runs.
     */
    public SummaryWidget(Context context) {
        this(context, null);
    }

    public SummaryWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fills every @Inject field through the application component, so the data APIs, bus and
        // calculators are ready as soon as construction finishes.
        AppUtils.getAppComponent(context).inject(this);
    }

    @Override
    protected void onViewContentsInflated() {
        // The listener is registered and the bus subscribed before the first refresh, so changes
        // made after that first load still cause a reload.
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        subscribe();
        // refreshing data
        refresh(true);
    }

    @Override
    protected void onDestroy() {
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        unsubscribe();
    }

    private void subscribe() {
        mDiaryRecordsUpdatedSubscription = mBus.subscribeUI(new EventBus.EventListener<DiaryRecordsUpdateEvent>() {
            @Override
            public void onEvent(DiaryRecordsUpdateEvent event) {
                refresh(false);
            }
        }, DiaryRecordsUpdateEvent.class);
    }

    /**
     * Ends the bus subscription so a destroyed widget no longer reacts to diary updates.
     */
    private void unsubscribe() {
        mDiaryRecordsUpdatedSubscription.unsubscribe();
    }

    @Override
    protected void onDataLoaded(Model model) {
        // Units are looked up again on every render, so a unit changed in settings takes effect at
        // the next refresh; glucose figures use the glucose unit and bolus figures use the bolus
        // insulin unit.
        MeasureUnit bolusInsulinMeasurementUnit = DiaryUtils.getMeasureUnit(ParameterType.BOLUS_INSULIN.getName(),
                mDataApi, mSharedPreferencesApi);
        MeasureUnit glucoseMeasurementUnit = DiaryUtils.getMeasureUnit(ParameterType.GLUCOSE.getName(), mDataApi,
                mSharedPreferencesApi);
        mGlucoseAverage.setData(model.glucose7DayAverage, glucoseMeasurementUnit.getDisplayedDecimalPlaces(),
                DiaryUtils.getMeasureUnitDisplayShortName(getContext(), glucoseMeasurementUnit.getName()),
                R.string.text_dashboard_summary_7d_glucose_average, mLocale);
        mGlucoseDeviation.setData(model.glucose7DayDeviation, glucoseMeasurementUnit.getDisplayedDecimalPlaces(),
                DiaryUtils.getMeasureUnitDisplayShortName(getContext(), glucoseMeasurementUnit.getName()),
                R.string.text_dashboard_summary_7d_glucose_deviation, mLocale);
        // The rate has no unit and uses zero decimal places; the percent sign comes from the view
        // itself, if it is a SummaryWidgetBadMeasurementsRateView.
        mBadMeasurementsRate.setData(model.badMeasurementsRate, 0, null,
                R.string.text_dashboard_summary_7d_hypos_hypers_rate, mLocale);
        mBolusActive.setData(model.bolusActive, bolusInsulinMeasurementUnit.getDisplayedDecimalPlaces(),
                DiaryUtils.getMeasureUnitDisplayShortName(getContext(), bolusInsulinMeasurementUnit.getName()),
                R.string.text_dashboard_summary_bolus_active, mLocale);
        mBolusToday.setData(model.bolusToday, bolusInsulinMeasurementUnit.getDisplayedDecimalPlaces(),
                DiaryUtils.getMeasureUnitDisplayShortName(getContext(), bolusInsulinMeasurementUnit.getName()),
                R.string.text_dashboard_summary_bolus_today, mLocale);
        // Today's hypo and hyper counts go in as a single pair, and either one may be null when
        // its count is zero.
        mHyposHypersView.setData(new Pair<>(model.hypos, model.hypers), 0, null,
                R.string.text_dashboard_summary_hypos_hypers, mLocale);
    }

    @Override
    protected void onInflateViewContents(ViewGroup parentView) {
        // Inflates directly into parentView; the layout has to declare these ids with these exact
        // view types, or the casts below throw ClassCastException.
        View summaryWidgetView =
                View.inflate(getContext(), R.layout.dashboard_summary_widget_layout, parentView);
        mGlucoseAverage = (SummaryWidgetItemView) summaryWidgetView.findViewById(R.id.glucose_average);
        mGlucoseDeviation = (SummaryWidgetItemView) summaryWidgetView.findViewById(R.id.glucose_deviation);
        mBadMeasurementsRate = (SummaryWidgetItemView) summaryWidgetView.findViewById(R.id.hypos_hypers_rate);
        mBolusActive = (SummaryWidgetItemView) summaryWidgetView.findViewById(R.id.bolus_active);
        mBolusToday = (SummaryWidgetItemView) summaryWidgetView.findViewById(R.id.bolus_today);
        mHyposHypersView = (SummaryHyposHypersView) summaryWidgetView.findViewById(R.id.hypos_hypers);
        // Called only after all six fields are assigned, because every listener is attached to one
        // of them.
        configureHelpListeners();
    }

    private void configureHelpListeners() {
        mBolusToday.setOnClickListener(
                new GenericHelpOnClickListener(R.string.title_dashboard_bolus_today_help_dialog,
                        R.string.text_dashboard_bolus_today_help_message));
        mBolusActive.setOnClickListener(
                new GenericHelpOnClickListener(R.string.title_dashboard_bolus_active_help_dialog,
                        R.string.text_dashboard_bolus_active_help_message));
        mHyposHypersView.setOnClickListener(
                new GenericHelpOnClickListener(R.string.title_dashboard_hypos_hypers_help_dialog,
                        R.string.text_dashboard_hypos_hypers_help_message));
        mGlucoseAverage.setOnClickListener(
                new GenericHelpOnClickListener(R.string.title_dashboard_7d_average_help_dialog,
                        R.string.text_dashboard_7d_average_help_message));
        mGlucoseDeviation.setOnClickListener(
                new GenericHelpOnClickListener(R.string.title_dashboard_7d_deviation_help_dialog,
                        R.string.text_dashboard_7d_deviation_help_message));
        mBadMeasurementsRate.setOnClickListener(
                new GenericHelpOnClickListener(R.string.title_dashboard_7d_hypos_hypers_rate_help_dialog,
                        R.string.text_dashboard_7d_hypos_hypers_rate_help_message));
    }

    /**
     * Turns a zero count into null so the Model field is left empty; code that needs a number, as
     * in loadData, converts null back to 0.
     */
    private Integer countHypos(final GlucoseValuesExtractor valuesExtractor, List<DiaryRecord> records,
                               double lowGlucoseThreshold) {
        int result = DiaryUtils.countHypos(valuesExtractor, records, lowGlucoseThreshold);
        return result == 0 ? null : result;
    }

    private Integer countHypers(final GlucoseValuesExtractor valuesExtractor, List<DiaryRecord> records,
                                double highGlucoseThreshold) {
        int result = DiaryUtils.countHypers(valuesExtractor, records, highGlucoseThreshold);
        return result == 0 ? null : result;
    }

    @Override
    protected Model loadData() throws Exception {
        // Boundaries are local midnights: at 14:30 on day D, the next-day start is D+1 00:00, the
        // current-day start is D 00:00 and the 7-day start is D-6 00:00, which covers seven
        // calendar days including today.
        DateTime currentTime = DateTimeUtils.newDateTime();
        DateTime beginningOfTheNextDay = currentTime.withMillisOfDay(0).plusDays(1);
        DateTime beginningOfTheCurrentDay = beginningOfTheNextDay.plusDays(-1);
        DateTime beginningOf7dPeriod = beginningOfTheCurrentDay.plusDays(-6);
        // extracting diary records
        List<DiaryRecord> currentDayDiaryRecords = getDiaryRecordsForPeriod(
                beginningOfTheCurrentDay, beginningOfTheNextDay);
        List<DiaryRecord> last7DaysDiaryRecords = getDiaryRecordsForPeriod(
                beginningOf7dPeriod, beginningOfTheNextDay);
        // setting up extractors
        Insulin insulin = mDataApi.getInsulin(mSharedPreferencesApi.getBolusInsulinId());
        final GlucoseValuesExtractor glucoseValuesExtractor = new GlucoseValuesExtractor(mDataApi,
                mSharedPreferencesApi, getContext());
        // computing
        Model model = new Model();
        model.bolusToday = DiaryUtils.computeTotal(currentDayDiaryRecords,
                new BolusInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()));
        // Uses all seven days of bolus records, not just today's, so doses given before midnight
        // still count toward active insulin at the time of the call.
        model.bolusActive = mInsulinCalc.calculateActiveInsulinAtTime(
                DiaryUtils.filterDiaryRecordsForParameter(last7DaysDiaryRecords, ParameterType.BOLUS_INSULIN),
                insulin, new BolusInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()),
                DateTimeUtils.newDateTime());
        model.glucose7DayAverage = DiaryUtils.computeAverage(last7DaysDiaryRecords, glucoseValuesExtractor);
        model.glucose7DayDeviation = DiaryUtils.computeDeviation(last7DaysDiaryRecords, glucoseValuesExtractor);
        double lowThreshold = mSharedPreferencesApi.getLowGlucose();
        double highThreshold = mSharedPreferencesApi.getHighGlucose();
        // Hypo and hyper counts for the display cover the current day only; the 7-day counts below
        // are used only for the rate.
        model.hypos = countHypos(glucoseValuesExtractor, currentDayDiaryRecords, lowThreshold);
        model.hypers = countHypers(glucoseValuesExtractor, currentDayDiaryRecords, highThreshold);
        // counting bad measurements rate
        Integer hypos7d = countHypos(glucoseValuesExtractor, last7DaysDiaryRecords, lowThreshold);
        Integer hypers7d = countHypers(glucoseValuesExtractor, last7DaysDiaryRecords, highThreshold);
        int hypos7dCount = hypos7d != null ? hypos7d : 0;
        int hypers7dCount = hypers7d != null ? hypers7d : 0;
        int badMeasurementCount = hypos7dCount + hypers7dCount;
        // The denominator counts only records the glucose extractor accepts, so non-glucose
        // entries do not dilute the rate.
        int glucoseMeasurementsCount = Lists
                .newArrayList(Iterables.filter(last7DaysDiaryRecords, new Predicate<DiaryRecord>() {
                    @Override
                    public boolean apply(DiaryRecord input) {
                        return glucoseValuesExtractor.isApplicable(input);
                    }
                })).size();
        // Example: 3 hypos and 2 hypers among 40 glucose readings gives 100 * 5 / 40.0 = 12.5;
        // with no glucose readings the rate is null instead of a division by zero.
        model.badMeasurementsRate = glucoseMeasurementsCount == 0 ? null
                : 100 * badMeasurementCount / (double) glucoseMeasurementsCount;
        model.smartRate = mRateCalc.computeRate(last7DaysDiaryRecords);
        return model;
    }

    /**
     * Local boundaries are converted to UTC before the query; the range runs from periodStart to
     * periodEnd.
     */
    private List<DiaryRecord> getDiaryRecordsForPeriod(DateTime periodStart, DateTime periodEnd) {
        DateTime utcPeriodStart = DateTimeUtils.toUTCTime(periodStart);
        DateTime utcPeriodEnd = DateTimeUtils.toUTCTime(periodEnd);
        return mDataApi.getValidDiaryRecordsBetweenDates(utcPeriodStart, utcPeriodEnd, true);
    }

    @Override
    protected int getErrorMessage(Exception e) {
        // Every load failure, whatever its type, maps to the same generic error string.
        return R.string.toast_common_unexpected_error;
    }

    /**
     * Shared click handler that opens a help dialog with the given title and message, passing the
     * clicked view so it is animated before the dialog shows.
     */
    private class GenericHelpOnClickListener implements OnClickListener {

        private int titleResourceId;
        private int messageResourceId;

        private GenericHelpOnClickListener(int titleResourceId, int messageResourceId) {
            this.titleResourceId = titleResourceId;
            this.messageResourceId = messageResourceId;
        }

        @Override
        public void onClick(View v) {
            HelpDialogsHelper.showDialogAfterAnimatingView(getContext(), titleResourceId, messageResourceId, v);
        }
    }

    /**
     * Values passed from loadData to onDataLoaded; boxed types allow a figure to be null, which is
     * how a zero count or a rate with no readings is represented.
     */
    public static class Model {

        Double bolusToday;
        Double bolusActive;
        Integer hypos;
        Integer hypers;
        Double glucose7DayAverage;
        Double glucose7DayDeviation;
        Double badMeasurementsRate;
        Double smartRate;
    }
}
