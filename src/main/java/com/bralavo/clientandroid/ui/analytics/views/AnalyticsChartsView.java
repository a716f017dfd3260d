/*
 * Shows a set of line charts, one per parameter type, for a date range chosen through setDates,
 * and hides the chart of any parameter that has no real values in that range. loadData picks a
 * one-day loader when the range is shorter than 24 hours and a history loader otherwise.
 * onDataLoaded then walks every parameter type, either showing and configuring its chart or hiding
 * its container. Glucose gets its own setup, with dashed marker lines at the user's low and high
 * glucose levels, while the other parameters share a filled-line setup. mDateStart and mDateEnd
 * must be set before loading, and the date formatters are built in onDataLoaded before any axis
 * uses them.
 */
package com.bralavo.clientandroid.ui.analytics.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.views.AbstractLoadingSupportLinearLayout;
import com.bralavo.clientandroid.ui.common.views.TimeseriesChartModel;
import com.bralavo.clientandroid.ui.dashboard.widgets.ChartUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The generic Model is the result type that loadData produces and onDataLoaded consumes.
 */
public class AnalyticsChartsView extends AbstractLoadingSupportLinearLayout<AnalyticsChartsView.Model> {

    @Inject
    protected SharedPreferencesApi mSharedPreferencesApi;

    @Inject
    protected DataApi mDataApi;

    /**
     * These are set only by setDates and are read without a null check by
     * isDateDifferenceWithinDay, so any loading or axis-format call made before setDates throws.
     */
    private DateTime mDateStart;
    private DateTime mDateEnd;

    @Inject
    Locale mLocale;

    private LineChartView mGlucoseChart;
    private LineChartView mCarbsChart;
    private LineChartView mBolusInsulinChart;
    private LineChartView mBasalInsulinChart;
    private LineChartView mAlcoholChart;
    private LineChartView mActivityChart;

    private ViewGroup mGlucoseChartContainer;
    private ViewGroup mCarbsChartContainer;
    private ViewGroup mBolusInsulinChartContainer;
    private ViewGroup mBasalInsulinChartContainer;
    private ViewGroup mAlcoholChartContainer;
    private ViewGroup mActivityChartContainer;

    /**
     * Both formatters are built at the start of each onDataLoaded call, and axisX depends on them,
     * so the configure methods must run only after that point.
     */
    private DateTimeFormatter mDateTimeFormat;
    private DateTimeFormatter mTimeFormatter;

    /**
     * A parameter type that has no key in this map is treated like one without real values, and
     * its container is hidden.
     */
    public static class Model {
        Map<ParameterType, TimeseriesChartModel> modelByParameterTypeMap
                = Maps.newHashMap();

    }

    /**
     * The view holds no resources that need releasing here.
     */
    @Override
    protected void onDestroy() {

    }

    /**
     * Every load failure, whatever its type, maps to the same generic error message.
     */
    @Override
    protected int getErrorMessage(Exception e) {
        return R.string.toast_common_unexpected_error;
    }

    /**
     * Zoom is turned off on all six charts, so the user sees only the viewport set by the
     * configure methods.
     */
    @Override
    protected void onViewContentsInflated() {
        mGlucoseChartContainer = (ViewGroup) findViewById(R.id.glucose_chart_container);
        mCarbsChartContainer = (ViewGroup) findViewById(R.id.carbs_chart_container);
        mBolusInsulinChartContainer = (ViewGroup) findViewById(R.id.bolus_insulin_chart_container);
        mBasalInsulinChartContainer = (ViewGroup) findViewById(R.id.basal_insulin_chart_container);
        mAlcoholChartContainer = (ViewGroup) findViewById(R.id.alcohol_chart_container);
        mActivityChartContainer = (ViewGroup) findViewById(R.id.activity_chart_container);

        mGlucoseChart = (LineChartView) findViewById(R.id.glucose_chart);
        mCarbsChart = (LineChartView) findViewById(R.id.carbs_chart);
        mBolusInsulinChart = (LineChartView) findViewById(R.id.bolus_insulin_chart);
        mBasalInsulinChart = (LineChartView) findViewById(R.id.basal_insulin_chart);
        mAlcoholChart = (LineChartView) findViewById(R.id.alcohol_chart);
        mActivityChart = (LineChartView) findViewById(R.id.activity_chart);

        mGlucoseChart.setZoomEnabled(false);
        mCarbsChart.setZoomEnabled(false);
        mBolusInsulinChart.setZoomEnabled(false);
        mBasalInsulinChart.setZoomEnabled(false);
        mAlcoholChart.setZoomEnabled(false);
        mActivityChart.setZoomEnabled(false);
    }

    @Override
    protected void onInflateViewContents(ViewGroup view) {
        inflate(getContext(), R.layout.analytics_charts_view, view);
    }

    @Override
    protected void onDataLoaded(Model data) {
        mDateTimeFormat = DateTimeFormat.forPattern("dd.MM").withLocale(mLocale);
        mTimeFormatter = DateTimeFormat.forPattern("HH:mm").withLocale(mLocale);

        // getChartContainerByParameterType throws for any type outside its six cases, so items()
        // must yield only those types.
        for (ParameterType parameterType : ParameterType.items()) {

            TimeseriesChartModel timeseriesChartModel
                    = data.modelByParameterTypeMap.get(parameterType);

            View container = getChartContainerByParameterType(parameterType);

            // A model that exists but holds no real values is hidden just like a missing one, so
            // empty charts are never shown.
            if (timeseriesChartModel != null && timeseriesChartModel.containsRealValues()) {
                container.setVisibility(View.VISIBLE);

                // Glucose needs its own path because getChartByParameterType has no GLUCOSE case
                // and would throw.
                if (parameterType == ParameterType.GLUCOSE) {
                    configureGlucoseChart(mGlucoseChart, timeseriesChartModel);
                } else {
                    LineChartView chart = getChartByParameterType(parameterType);
                    configureChart(chart, timeseriesChartModel, parameterType);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }

        invalidate();
    }

    /**
     * Maps each non-glucose type to its chart; GLUCOSE falls to the default case and throws
     * IllegalArgumentException.
     */
    private LineChartView getChartByParameterType(ParameterType parameterType) {
        switch (parameterType) {
            case BOLUS_INSULIN:
                return mBolusInsulinChart;
            case BASAL_INSULIN:
                return mBasalInsulinChart;
            case CARBS:
                return mCarbsChart;
            case ACTIVITY:
                return mActivityChart;
            case ALCOHOL:
                return mAlcoholChart;
            default:
                throw new IllegalArgumentException();
        }
    }

    private View getChartContainerByParameterType(ParameterType parameterType) {
        switch (parameterType) {
            case BOLUS_INSULIN:
                return mBolusInsulinChartContainer;
            case BASAL_INSULIN:
                return mBasalInsulinChartContainer;
            case CARBS:
                return mCarbsChartContainer;
            case ACTIVITY:
                return mActivityChartContainer;
            case ALCOHOL:
                return mAlcoholChartContainer;
            case GLUCOSE:
                return mGlucoseChartContainer;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    @SuppressLint("UseSparseArrays")
    protected Model loadData() throws Exception {
        // For example, a range from 00:00 to 23:59:59.999 differs by 86,399,999 ms, which is under
        // MILLIS_PER_DAY, so the day loader runs; a range ending at the next midnight uses the
        // history loader.
        if (isDateDifferenceWithinDay()) {
            //day
            return new DayChartsDataLoader(getDateStart(), getDateEnd(), mDataApi, mSharedPreferencesApi, getContext()).loadData();
        } else {
            //more days
            return new HistoryChartsDataLoader(getDateStart(), getDateEnd(), mDataApi, mSharedPreferencesApi, getContext()).loadData();
        }
    }

    /**
     * Builds a circle-pointed data line whose value labels appear only on the selected point;
     * isFilled is false for glucose and true for every other parameter.
     */
    private Line chartLine(List<PointValue> values, int lineColor, boolean isFilled) {
        Line line = new Line(values);
        line.setColor(lineColor);
        line.setShape(ValueShape.CIRCLE);
        line.setPointRadius(getResources().getDimensionPixelSize(R.dimen.chart_point_diameter));
        line.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.chart_line_thickness));
        line.setHasLabels(true);
        line.setHasLabelsOnlyForSelected(true);
        line.setFilled(isFilled);
        line.finish();
        return line;
    }

    /**
     * Builds a flat dashed line at the user's low glucose level that extends past both ends of the
     * data, so it spans the whole viewport.
     */
    private Line minGlucoseLine(TimeseriesChartModel timeseriesChartModel) {
        float minValue = mSharedPreferencesApi.getLowGlucose();
        // marker line reaches one day (in minutes) past both ends of the range
        List<PointValue> pointValues = Lists.newArrayList(
                new PointValue(ChartUtils.dateToFloat(timeseriesChartModel.getStartDate()) - 1440.0F, minValue),
                new PointValue(ChartUtils.dateToFloat(timeseriesChartModel.getEndDate()) + 1440.0F, minValue));
        Line line = new Line(pointValues);
        line.setColor(getResources().getColor(R.color.chart_marker));
        line.setHasPoints(false);
        line.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.chart_marker_thikness));
        // Dashes are 10 pixels drawn and 5 pixels skipped, starting at phase 0.
        line.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        line.finish();
        return line;
    }

    /**
     * Same as minGlucoseLine but at the high glucose level, with a fixed stroke width of 1 instead
     * of the marker dimension.
     */
    private Line maxGlucoseLine(TimeseriesChartModel timeseriesChartModel) {
        float maxValue = mSharedPreferencesApi.getHighGlucose();
        List<PointValue> pointValues = Lists.newArrayList(
                new PointValue(ChartUtils.dateToFloat(timeseriesChartModel.getStartDate()) - 1440.0F, maxValue),
                new PointValue(ChartUtils.dateToFloat(timeseriesChartModel.getEndDate()) + 1440.0F, maxValue));
        Line line = new Line(pointValues);
        line.setColor(getResources().getColor(R.color.chart_marker));
        line.setHasPoints(false);
        line.setStrokeWidth(1);
        line.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        line.finish();
        return line;
    }

    /**
     * Tick positions are in minutes since the epoch (millis / 1000 / 60). Multi-day ranges get one
     * dd.MM tick per day, and day ranges get an HH:mm tick every 4 hours.
     */
    private Axis axisX(TimeseriesChartModel timeseriesChartModel) {
        List<AxisValue> axisValues = Lists.newArrayList();

        if (!isDayFragment(timeseriesChartModel)) {
            DateTime fromDate = timeseriesChartModel.getStartDate().withTimeAtStartOfDay();
            // Stretching the end to the last millisecond of its day makes sure the end day's own
            // tick is added. For example, a one-day range yields ticks at 00:00, 04:00, 08:00,
            // 12:00, 16:00 and 20:00, six in all.
            DateTime toDate = timeseriesChartModel.getEndDate().withTime(23, 59, 59, 999);
            while (fromDate.isBefore(toDate)) {
                axisValues.add(new AxisValue(fromDate.getMillis() / 1000 / 60).setLabel(mDateTimeFormat.print(fromDate)));
                fromDate = fromDate.plusDays(1);
            }
        } else {
            DateTime fromDate = timeseriesChartModel.getStartDate().withTimeAtStartOfDay();
            DateTime toDate = timeseriesChartModel.getEndDate().withTime(23, 59, 59, 999);
            while (fromDate.isBefore(toDate)) {
                axisValues.add(new AxisValue(fromDate.getMillis() / 1000 / 60).setLabel(mTimeFormatter.print(fromDate)));
                fromDate = fromDate.plusHours(4);
            }
        }
        Axis axis = new Axis(Lists.newArrayList(axisValues));
        axis.setTextColor(getResources().getColor(R.color.colorAccent));
        axis.setHasLines(true);
        return axis;
    }

    /**
     * No fixed values are given, so the labels are left to the chart library; grid lines are off
     * on this axis but on for X.
     */
    private Axis axisY() {
        Axis axis = new Axis();
        axis.setHasLines(false);
        axis.setTextColor(getResources().getColor(R.color.colorAccent));
        return axis;
    }

    /**
     * Draws the glucose series unfilled, together with the low and high marker lines, and fits the
     * viewport from the start date up to at least the high threshold.
     */
    private void configureGlucoseChart(LineChartView chart, TimeseriesChartModel timeseriesChartModel) {

        List<PointValue> values = timeseriesChartModel.toLineChartData();

        LineChartData lineChartData = new LineChartData(
                Lists.newArrayList(
                        chartLine(values, getResources().getColor(R.color.parameter_glucose), false),
                        minGlucoseLine(timeseriesChartModel),
                        maxGlucoseLine(timeseriesChartModel))
        );

        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartData.setAxisXBottom(axisX(timeseriesChartModel));
        lineChartData.setAxisYLeft(axisY());
        chart.setLineChartData(lineChartData);
        chart.setValueSelectionEnabled(true);

        // Day charts end at the model's exact end time, while multi-day charts end at midnight of
        // the end date, which is where the last daily tick sits.
        DateTime viewportEndDate = isDayFragment(timeseriesChartModel) ?
                timeseriesChartModel.getEndDate() : timeseriesChartModel.getEndDate().withTimeAtStartOfDay();

        // The top is never below the high threshold, so the high marker stays visible. For
        // example, a data max of 9.0 with a high of 10.0 gives 10.0, and a null max also gives
        // 10.0.
        Double maxValue = timeseriesChartModel.getMaxValue() == null
                ? mSharedPreferencesApi.getHighGlucose()
                : Math.max(timeseriesChartModel.getMaxValue(), mSharedPreferencesApi.getHighGlucose());

        Viewport viewport = ChartUtils.timeseriesVieport(
                chart,
                timeseriesChartModel.getStartDate(),
                viewportEndDate,
                0.0,
                maxValue);


        // Setting the maximum and current viewports to the same box keeps scrolling within the
        // data range.
        chart.setMaximumViewport(viewport);
        chart.setCurrentViewport(viewport);
    }

    /**
     * Draws a single filled line in the parameter's diary colour. Its Y range runs from 0 to the
     * series maximum, with no threshold applied.
     */
    private void configureChart(LineChartView chart, TimeseriesChartModel timeseriesChartModel, ParameterType parameterType) {

        List<PointValue> values = timeseriesChartModel.toLineChartData();
        LineChartData lineChartData = new LineChartData(
                Lists.newArrayList(
                        chartLine(values, DiaryUtils.getParameterColor(getContext(), parameterType.getName()), true))
        );

        lineChartData.setBaseValue(Float.NEGATIVE_INFINITY);
        lineChartData.setAxisXBottom(axisX(timeseriesChartModel));
        lineChartData.setAxisYLeft(axisY());
        chart.setLineChartData(lineChartData);
        chart.setValueSelectionEnabled(true);

        DateTime viewportEndDate = isDayFragment(timeseriesChartModel) ?
                timeseriesChartModel.getEndDate() : timeseriesChartModel.getEndDate().withTimeAtStartOfDay();

        Viewport viewport = ChartUtils.timeseriesVieport(
                chart,
                timeseriesChartModel.getStartDate(),
                viewportEndDate,
                0.0,
                timeseriesChartModel.getMaxValue());


        chart.setMaximumViewport(viewport);
        chart.setCurrentViewport(viewport);
    }

    /**
     * True only when the start is exactly midnight of the end's calendar day. A range starting at
     * 08:00 on the same day is false, so this can differ from isDateDifferenceWithinDay.
     */
    private boolean isDayFragment(TimeseriesChartModel timeseriesChartModel) {
        return timeseriesChartModel.getStartDate().isEqual(timeseriesChartModel.getEndDate().withTimeAtStartOfDay());
    }

    public AnalyticsChartsView(Context context) {
        this(context, null);
    }

    public AnalyticsChartsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Injection runs after super, so the injected fields are null during the base constructor.
     */
    public AnalyticsChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppUtils.getAppComponent(context).inject(this);
    }

    /**
     * Each new range replaces the old one and triggers a refresh.
     */
    public void setDates(DateTime dateStart, DateTime dateEnd) {
        mDateStart = dateStart;
        mDateEnd = dateEnd;
        refresh(true);
    }

    /**
     * Strictly less than, so a range of exactly 24 hours counts as multi-day.
     */
    private boolean isDateDifferenceWithinDay() {
        return mDateEnd.getMillis() - mDateStart.getMillis() < DateTimeConstants.MILLIS_PER_DAY;
    }

    protected String getXAxisFormat() {
        return isDateDifferenceWithinDay()
                ? "HH:mm"
                : "dd.MM";
    }

    /**
     * Uses the same day or multi-day split: 6 steps for a day range and 7 otherwise.
     */
    protected int getXAxisSteps() {
        return isDateDifferenceWithinDay() ? 6 : 7;
    }

    /**
     * Gives 5 minutes in milliseconds for a day range, or one full day in milliseconds otherwise.
     */
    protected long getRoundTo() {
        return isDateDifferenceWithinDay()
                ? 5 * Constants.sMillisInMin
                : DateTimeConstants.MILLIS_PER_DAY;
    }

    protected DateTime getDateStart() {
        return mDateStart;
    }

    protected DateTime getDateEnd() {
        return mDateEnd;
    }


}
