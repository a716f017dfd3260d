/*
 * Converts between Joda DateTime values and the float x-coordinates used by the hellocharts views,
 * which count whole minutes since the epoch, and builds a time-series viewport that spans a date
 * range with headroom above the top value.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets;

import com.bralavo.clientandroid.Constants;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;

import org.joda.time.DateTime;

public class ChartUtils {

	// Minutes since epoch
	public static float dateToFloat(DateTime dateTime) {
		return millisToFloat(dateTime.getMillis());
	}
	
	public static float millisToFloat(long millis) {
		// Integer division truncates to whole minutes before the float conversion, so 90,000 ms
		// gives 1.0, not 1.5.
		return millis / 1000 / 60;
	}
	
	public static long floatToMillis(float value) {
		// The float is cast to long before the multiplication, so any fractional minute is dropped
		// and the result is always a whole number of minutes in milliseconds.
		return (long) value * Constants.sMillisInMin;
	}
	
	public static DateTime floatToDateTime(float value) {
		return new DateTime(floatToMillis(value));
	}
	
	public static Viewport timeseriesVieport(
			AbstractChartView chart, 
			DateTime startTime, 
			DateTime endTime, 
			Double startValue, 
			Double endValue) {
		// Starts from a copy of the chart's maximum viewport and then overwrites all four edges;
		// the top gets 10% headroom, so an endValue of 10 gives a top of 11.
		Viewport viewport = new Viewport(chart.getMaximumViewport());
		viewport.bottom = (float) (double) startValue;
		viewport.top = (float) (endValue + endValue / 10.0);
		viewport.left = dateToFloat(startTime);
		viewport.right = dateToFloat(endTime);
		return viewport;
	}
}
