/*
 * Draws a day-long filled line chart of insulin values from a widget model, with a dashed marker
 * at the current time. setData stores the model and calls reconfigure. reconfigure fixes the X
 * range to the current day and the Y range from zero to the padded peak, then builds the line,
 * marker and time axis and applies them with a fixed viewport. Dependencies are injected in the
 * constructor before the time formatter is built, and subclasses only choose the line colour.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.widgets.ChartUtils;
import com.google.common.collect.Lists;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.joda.time.DateTime;

public abstract class InsulinActionProfileChart extends FrameLayout {
    /**
     * Package-private so the generated members injector can assign it directly.
     */
    @Inject
    SharedPreferencesApi sharedPreferencesApi;
    @Inject
    Locale locale;
    @Inject
    DataApi dataApi;

    private Format domainFormat;
    /**
     * Null until setData is called; reconfigure does nothing while it is null.
     */
    private InsulinActionProfileWidget.Model mModel;
    private LineChartView mLineChart;
    /**
     * The Y range of the viewport is recomputed on each reconfigure, and mMaxYInsulin also sets
     * the height of the current-time marker.
     */
    private float mMinYInsulin;
    private float mMaxYInsulin;
    /**
     * Start and end of the current day in epoch milliseconds, used for the X axis labels and the
     * viewport.
     */
    private long mMinX;
    private long mMaxX;

    public InsulinActionProfileChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsulinActionProfileChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Injection must come before domainFormat is created, because its field initializer reads
        // the injected locale.
        AppUtils.getAppComponent(context).inject(this);


        inflate(context, R.layout.dashboard_active_insulin_widget_chart, this);
        mLineChart = (LineChartView) findViewById(R.id.chart);

        // Zooming is disabled, so the viewport set in applyStylesAndSetDataToInsulinChart stays
        // fixed.
        mLineChart.setZoomType(null);
        domainFormat = new Format() {
            private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", locale);
            private long roundTo = 5 * Constants.sMillisInMin;

            @Override
            public StringBuffer format(
                    Object object,
                    StringBuffer buffer,
                    FieldPosition field
            ) {
                // A Long is taken as exact milliseconds. Any other value is unboxed as a Double
                // and rounded to the nearest multiple of roundTo, so an object that is not a
                // Double throws ClassCastException.
                long value;
                if (object instanceof Long) {
                    value = (long) object;
                } else {
                    value = Math.round((double) object / roundTo) * roundTo;
                }

                return simpleDateFormat.format(new Date(value), buffer, field);
            }

            @Override
            public Object parseObject(String string, ParsePosition position) {
                // Returns the parsed time as epoch milliseconds, a Long, which format accepts
                // unrounded.
                return simpleDateFormat.parse(string, position).getTime();
            }
        };

    }

    public void setData(InsulinActionProfileWidget.Model model) {
        mModel = model;
        reconfigure();
    }

    /**
     * Returns the largest value plus 10% headroom, clamped at zero, and 0 for an empty list.
     * Example: a peak of 4.0 units gives a maximum of 4.4.
     */
    private float calculateMaxY(List<ChartPointData> points) {
        if (!points.isEmpty()) {
            double maxY = Float.MIN_VALUE;
            for (ChartPointData point : points) {
                maxY = (float) Math.max(maxY, point.getValue2());
            }
            return (float) Math.max(maxY * 1.1f, 0);
        }
        return 0;
    }

    private Line insulinLine(List<PointValue> pointValues) {
        Line line = new Line(pointValues);

        line.setColor(getChartColor());

        line.setHasPoints(false);
        line.setPointRadius(getResources().getDimensionPixelSize(R.dimen.chart_point_diameter));
        line.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.chart_line_thickness));
        line.setFilled(true);
        line.finish();
        return line;
    }


    /**
     * The dashed vertical line runs from y=-1 to twice mMaxYInsulin, so it spans past both edges
     * of the viewport; mMaxYInsulin must be computed first.
     */
    private Line currentTimeLine() {
        DateTime currentTime = DateTimeUtils.newDateTime();
        List<PointValue> phantomValues = Lists.newArrayList(
                new PointValue(ChartUtils.dateToFloat(currentTime), -1),
                new PointValue(ChartUtils.dateToFloat(currentTime), mMaxYInsulin * 2)
        );
        Line line = new Line(phantomValues);

        line.setColor(getResources().getColor(R.color.chart_marker));

        line.setHasPoints(false);
        line.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.chart_marker_thikness));
        line.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        line.finish();
        return line;
    }

    private Axis axisX() {
        List<AxisValue> values = Lists.newArrayList();

        // Labels are placed every 240 units of the ChartUtils float time scale, from the start of
        // the day up to but not including its end.
        float stepX = 240;
        for (float vDate = ChartUtils.millisToFloat(mMinX); vDate < ChartUtils.millisToFloat(mMaxX); vDate += stepX) {
            String text = DateTimeUtils.formatTimeNoSeconds(ChartUtils.floatToDateTime(vDate));
            values.add(new AxisValue(vDate).setLabel(text));
        }
        Axis axis = new Axis(Lists.newArrayList(values));
        axis.setHasLines(true);
        axis.setTextColor(getResources().getColor(R.color.colorAccent));

        return axis;
    }

    /**
     * Maps each model point to chart coordinates, then draws the insulin line and the time marker
     * together in one LineChartData.
     */
    private void applyStylesAndSetDataToInsulinChart() {
        List<PointValue> pointValues = Lists.newArrayList();

        for (ChartPointData point : mModel.points) {
            float y;
            if (point.getValue2() == 0) {
                y = -0.01f; // Zero values are drawn slightly below the axis
            } else {
                y = point.getValue2().floatValue();
            }
            pointValues.add(new PointValue(ChartUtils.dateToFloat(point.getValue1()), y));
        }

        Line insulinLine = insulinLine(pointValues);

        List<Line> lines = Lists.newArrayList(insulinLine);
        lines.add(currentTimeLine());

        LineChartData data = new LineChartData(lines);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        data.setAxisXBottom(axisX());

        mLineChart.setLineChartData(data);

        // Last!
        Viewport v = new Viewport(ChartUtils.timeseriesVieport(
                mLineChart, new DateTime(mMinX), new DateTime(mMaxX), (double) mMinYInsulin, (double) mMaxYInsulin
        ));
        // Setting both viewports to the same bounds pins the chart to the whole day and to the
        // 0..mMaxYInsulin range.
        mLineChart.setMaximumViewport(v);
        mLineChart.setCurrentViewport(v);

    }


    protected void reconfigure() {
        if (mModel == null) return;
        // Both bounds come from the current day of DateTimeUtils.newDateTime, so the X range is
        // today whatever times the model points carry.
        DateTime midnight = DateTimeUtils.newDateTime().withTime(0, 0, 0, 0);
        DateTime lastMoment = DateTimeUtils.newDateTime().withTime(23, 59, 59, 999);

        mMinX = midnight.getMillis();
        mMaxX = lastMoment.getMillis();

        mMinYInsulin = 0;
        mMaxYInsulin = calculateMaxY(mModel.points);


        applyStylesAndSetDataToInsulinChart();
    }

    /**
     * Colour of the insulin curve, which each subclass supplies from resources.
     */
    protected abstract int getChartColor();
}
