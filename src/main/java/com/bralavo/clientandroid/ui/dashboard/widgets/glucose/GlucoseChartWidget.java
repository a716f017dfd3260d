/*
 * Dashboard widget that charts glucose diary readings for a seven-day window in a main line chart
 * whose visible range is set by a smaller preview chart. loadData fetches valid diary records for
 * the window, keeps the glucose ones, converts each to measure units and wraps them in a
 * TimeseriesChartModel. onDataLoaded stores that model, and refreshView rebuilds both charts with
 * the readings plus dashed low and high threshold lines. Diary update events from the bus and
 * changes to profile preferences both trigger a reload. Both listeners are attached when the
 * contents are inflated and detached in onDestroy.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.glucose;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;
import com.bralavo.clientandroid.ui.common.views.AbstractLoadingSupportLinearLayout;
import com.bralavo.clientandroid.ui.common.views.TimeseriesChartModel;
import com.bralavo.clientandroid.ui.dashboard.widgets.ChartUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;

public class GlucoseChartWidget extends AbstractLoadingSupportLinearLayout<GlucoseChartWidget.DataModel> {

	
	@Inject EventBus mBus;
	@Inject DataApi mDataApi;
	@Inject Locale mLocale;
	@Inject SharedPreferencesApi mSharedPreferencesApi;
	
	private LineChartView mLineChart;
	private PreviewLineChartView mPreviewChart;
	private Subscription mDiaryRecordsUpdatedSubscription;
	private DateTimeFormatter mDateTimeFormat;
	private DataModel mModel;
	/**
	 * The main chart's maximum viewport from the previous refreshView; previewX compares against
	 * it to decide whether the user's preview window can be kept.
	 */
	private Viewport mCurrentMaxViewport;	
	
	/**
	 * Only profile-related keys trigger a reload, with refresh(false) as opposed to the
	 * refresh(true) used at first inflation; other preference changes are ignored.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (Constants.ProfileConstants.isProfileConstant(key)) {
				Log.e("GlucoseChartWidget", "REFRESHING settings chaged");
				refresh(false);
			}
		}
	};
	
	public GlucoseChartWidget(Context context) {
		this(context, null);
	}

	public GlucoseChartWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GlucoseChartWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Fills the four @Inject fields from the application component.
		AppUtils.getAppComponent(context).inject(this);
	}

	@Override
	protected void onViewContentsInflated() {
		// The listeners are attached and the date format is built before the first refresh,
		// because axisX needs mDateTimeFormat once loaded data is drawn.
		subscribe();
		mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
		mDateTimeFormat = DateTimeFormat.forPattern("dd.MM").withLocale(mLocale);

		Log.e("GlucoseChartWidget", "Contents inflated");
		refresh(true);
	}
	
	@Override
	protected void onDestroy() {
		// Mirrors onViewContentsInflated: it detaches the bus subscription and the preference
		// listener so neither keeps reloading this widget.
		unsubscribe();
		mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
	}
	
	private void subscribe() {
		// Each DiaryRecordsUpdateEvent triggers a reload; the subscription is kept so onDestroy
		// can cancel it.
		mDiaryRecordsUpdatedSubscription = mBus.subscribeUI(new EventBus.EventListener<DiaryRecordsUpdateEvent>() {
			@Override
			public void onEvent(DiaryRecordsUpdateEvent event) {
				Log.e("GlucoseChartWidget", "Diary records updated");
				refresh(false);
			}
		}, DiaryRecordsUpdateEvent.class);
	}
	
	private void unsubscribe() {
		mDiaryRecordsUpdatedSubscription.unsubscribe();
	}
	
	@Override
	protected DataModel loadData() throws Exception {
		// The window ends at the start of tomorrow and begins seven days earlier, so it covers
		// today and the six days before. For example, on a Wednesday it runs from the previous
		// Thursday 00:00 to this Thursday 00:00.
		DateTime endDate = DateTimeUtils.newDateTime().withTimeAtStartOfDay().plusDays(1);
		DateTime startDate = endDate.minusDays(7);
		
		// The bounds are computed in local time but converted to UTC for the records query; the
		// unconverted local dates go into the chart model.
		DateTime utcStartDate = DateTimeUtils.toUTCTime(startDate);
		DateTime utcEndDate = DateTimeUtils.toUTCTime(endDate);
		List<DiaryRecord> records = mDataApi.getValidDiaryRecordsBetweenDates(utcStartDate, utcEndDate, true);
		// Only glucose records are kept; an empty list still yields a model carrying the window's
		// start and end.
		records = DiaryUtils.filterDiaryRecordsForParameter(records, ParameterType.GLUCOSE);
		DataModel model = new DataModel();
		model.chartModel = getChartModel(startDate, endDate, records);
		
		return model;
	}

	private TimeseriesChartModel getChartModel(DateTime startTime, DateTime endTime, List<DiaryRecord> records) throws Exception {
			List<Pair<DateTime, Double>> values = Lists.newArrayList();
			
			// One extractor serves all records; each value is converted to measure units and
			// paired with the record's own timestamp, in record order.
			GlucoseValuesExtractor valuesExtractor = new GlucoseValuesExtractor(mDataApi, mSharedPreferencesApi, getContext());
			
			for (DiaryRecord record : records) {
				Double value = valuesExtractor.getValueInMeasureUnits(record);
				values.add(new Pair<>(record.getDateTime(), value));
			}
			
			return new TimeseriesChartModel(startTime, endTime, values);
	}

	@Override
	protected void onDataLoaded(DataModel result) {
		// refreshView draws from mModel, so mModel must be set before it runs.
		mModel = result;
		refreshView();
	}
	
	private Axis axisX() {
		List<AxisValue> values = Lists.newArrayList();
		
		DateTime startDate = mData.chartModel.getStartDate();
		DateTime endDate = mData.chartModel.getEndDate();
		
		// Adds one labelled tick per day, from the start up to but not including the end. This
		// gives seven "dd.MM" labels for the window, each placed at that midnight's minute value.
		for (DateTime d = startDate; d.isBefore(endDate); d = d.plusDays(1)) {
			AxisValue value = new AxisValue(ChartUtils.dateToFloat(d));
			value.setLabel(mDateTimeFormat.print(d));
			values.add(value);
		}
		
		Axis axis = new Axis(values);
		axis.setHasLines(true);
		axis.setTextColor(getResources().getColor(R.color.colorAccent));
		return axis;
	}
	
	private Axis axisY() {
		Axis axis = new Axis();
		axis.setHasLines(false);
		axis.setTextColor(getResources().getColor(R.color.colorAccent));
		return axis;
	}
	
	private Line glucoseLine(List<PointValue> values) {
        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.parameter_glucose));
        line.setShape(ValueShape.CIRCLE);
        line.setPointRadius(getResources().getDimensionPixelSize(R.dimen.chart_point_diameter));
        line.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.chart_line_thickness));
        
        line.setHasLabelsOnlyForSelected(true);
        line.finish();
        return line;
	}
	
	private Line minGlucoseLine() {
		// The threshold line runs one day (24 * 60 minutes) past each end of the window, so its
		// dashes reach both edges of the viewport.
		float minGlucose = mSharedPreferencesApi.getLowGlucose();
		List<PointValue> values = Lists.newArrayList(
			new PointValue(ChartUtils.dateToFloat(mData.chartModel.getStartDate()) - 24 * 60, minGlucose),
			new PointValue(ChartUtils.dateToFloat(mData.chartModel.getEndDate()) + 24 * 60, minGlucose)
		);
        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.chart_marker));
        line.setHasPoints(false);
        line.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.chart_marker_thikness));
        line.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));        
        line.finish();        
        return line;
	}
	
	private Line maxGlucoseLine() {
		// Built the same way as minGlucoseLine but from the high threshold, with a fixed stroke
		// width of 1 instead of the marker dimension.
		float maxGlucose = mSharedPreferencesApi.getHighGlucose();
		List<PointValue> values = Lists.newArrayList(
			new PointValue(ChartUtils.dateToFloat(mData.chartModel.getStartDate()) - 24 * 60, maxGlucose),
			new PointValue(ChartUtils.dateToFloat(mData.chartModel.getEndDate()) + 24 * 60, maxGlucose)
		);
        Line line = new Line(values);
        line.setColor(getResources().getColor(R.color.chart_marker));
        line.setHasPoints(false);
        line.setStrokeWidth(1);
        line.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));        
        line.finish();        
        return line;
	}
	
	private void refreshView() {
		Log.e("GlucoseChartWidget", "REFRESHING_VIEW");
		// Copies the preview's current window before new data replaces it, so previewX can restore
		// the user's selection when the range is unchanged.
		Viewport previewViewport = new Viewport(mPreviewChart.getCurrentViewport());
		List<PointValue> values = mModel.chartModel.toLineChartData();
		LineChartData data = new LineChartData(Lists.newArrayList(
			glucoseLine(values), 
			minGlucoseLine(),
			maxGlucoseLine()		
		));
		data.setBaseValue(Float.NEGATIVE_INFINITY);
		data.setAxisXBottom(axisX());
		data.setAxisYLeft(axisY());
		
		mLineChart.setLineChartData(data);		
		
		Double endValue;
		
		// The top edge is the larger of the highest reading and the high threshold, so the high
		// line stays in view; with no readings, the threshold alone is used. For example, a
		// maximum of 12.0 and a threshold of 10 give 12.0, which timeseriesVieport lifts to 13.2.
		if (mModel.chartModel.getMaxValue() == null) {
			endValue = (double) mSharedPreferencesApi.getHighGlucose();
		} else {
			endValue = Math.max(mModel.chartModel.getMaxValue().doubleValue(), mSharedPreferencesApi.getHighGlucose());
		}
		
		// The bottom is pinned at 0, and left and right are set to the window bounds in minutes.
		Viewport viewport = ChartUtils.timeseriesVieport(
				mLineChart, 
				mModel.chartModel.getStartDate(), 
				mModel.chartModel.getEndDate(), 
				0d, 
				endValue);
		
		mLineChart.setMaximumViewport(viewport);
		
		LineChartData previewData = new LineChartData(data);
		int previewColor = getResources().getColor(R.color.glucoseChartPreviewColor);
		
		// Every line in the preview data, including both thresholds, is recolored to the single
		// preview color.
		for (Line line : previewData.getLines()) {
			line.setColor(previewColor);
		}
		
		mPreviewChart.setLineChartData(previewData);
		// The preview gets its own Viewport instance with the same bounds, so both charts span the
		// same maximum range.
		mPreviewChart.setMaximumViewport(new Viewport(viewport));

		// This runs last, after both maximum viewports are set, because previewX reads the main
		// chart's new maximum viewport.
		previewX(previewViewport);		
	}
	
	@Override
	protected void onInflateViewContents(ViewGroup viewGroup) {
		View widget = View.inflate(mActivity, R.layout.dashboard_glucose_chart_widget_layout, viewGroup);
		mLineChart = (LineChartView) widget.findViewById(R.id.chart);
		mLineChart.setValueSelectionEnabled(true);
		// The main chart is not zoomed or scrolled directly; its visible range follows the preview
		// window through the listener below.
		mLineChart.setZoomEnabled(false);
		mLineChart.setScrollEnabled(false);
		mLineChart.setOnValueTouchListener(new ValueTouchListener());
		
		mPreviewChart = (PreviewLineChartView) widget.findViewById(R.id.chart_preview);
		mPreviewChart.setPreviewColor(getResources().getColor(R.color.glucoseChartPreviewColor));
		mPreviewChart.setZoomType(ZoomType.HORIZONTAL);
		mPreviewChart.setViewportChangeListener(new ViewportChangeListener() {
			
			@Override
			public void onViewportChanged(Viewport viewport) {
				mLineChart.setCurrentViewport(viewport);
			}
		});
	}
	
	private class ValueTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			// X values are minutes since the epoch, so they are converted back to a DateTime for
			// the toast text.
			DateTime time = ChartUtils.floatToDateTime(value.getX());
			String text = DateTimeUtils.formatDateTimeNoSeconds(time)  + " - " + String.valueOf(value.getY());
			UiUtils.showToastShort(getContext(), text);			
		}

		@Override
		public void onValueDeselected() {
			// Do nothing
		}
	
	}
	
	private void previewX(Viewport reset) {
		Viewport tempViewport = new Viewport(mLineChart.getMaximumViewport());
		Viewport maximumViewport = mCurrentMaxViewport;
		float dx = tempViewport.width() / 4;
		
		// If the data range is unchanged since the last call, the saved selection is restored. On
		// the first call, or after the range moves, the window resets to the newest half. With a
		// 7-day width of 10080 minutes, dx is 2520: inset narrows the window to [left+2520,
		// right-2520], and the offset shifts it to [left+5040, right].
		if (maximumViewport != null && maximumViewport.equals(tempViewport)) {
			mPreviewChart.setCurrentViewport(new Viewport(reset));
		} else {
			Viewport preview = new Viewport(tempViewport);
			preview.inset(dx, 0);
			preview.offset(dx, 0);
			mPreviewChart.setCurrentViewport(preview);
		}
		
		// Remembered for the comparison on the next call.
		mCurrentMaxViewport = tempViewport;
	}

	@Override
	protected int getErrorMessage(Exception e) {
		// Every load failure maps to the same generic error message.
		return R.string.toast_common_unexpected_error;
	}

	/**
	 * The holder returned by loadData; chartModel is filled before it is returned.
	 */
	public static class DataModel {
		TimeseriesChartModel chartModel;
	}

}
