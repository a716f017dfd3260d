/*
 * Holds a time series with its date range and turns it into point or column data for hellocharts.
 * The constructor scans the values once to record the minimum and maximum, which stay null for an
 * empty list. Zero values are pushed slightly below zero in both chart forms. containsRealValues
 * reports whether any value is non-zero.
 */
package com.bralavo.clientandroid.ui.common.views;

import com.bralavo.clientandroid.common.Pair;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;

import org.joda.time.DateTime;

public class TimeseriesChartModel {
    private final DateTime startDate;
    private final DateTime endDate;
    private final List<Pair<DateTime, Double>> values;
    private Double minValue;
    private Double maxValue;

    public TimeseriesChartModel(DateTime startDate, DateTime endDate, List<Pair<DateTime, Double>> values) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.values = values;

        Iterator<Pair<DateTime, Double>> itr = values.iterator();
        while (itr.hasNext()) {
            Pair<DateTime, Double> pair = itr.next();

            // A null min or max means no value has been seen yet, so the first pair sets both;
            // e.g. values 3, 1, 5 give min 1 and max 5.
            if (minValue == null || pair.getValue2() < minValue) {
                minValue = pair.getValue2();
            }
            if (maxValue == null || pair.getValue2() > maxValue) {
                maxValue = pair.getValue2();
            }

        }
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public List<Pair<DateTime, Double>> getValues() {
        return values;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public List<PointValue> toLineChartData() {
        List<PointValue> pointValues = Lists.newArrayList();
        Iterator<Pair<DateTime, Double>> itr = this.values.iterator();
        while (itr.hasNext()) {
            Pair<DateTime, Double> pair = itr.next();
            // zero values are drawn below the axis; x is in minutes
            float val = pair.getValue2() == 0 ? -10 : pair.getValue2().floatValue();
            // Milliseconds are reduced to whole minutes by integer division before becoming the x
            // float; e.g. 90,000 ms gives x = 1.
            pointValues.add(new PointValue(pair.getValue1().getMillis() / 1000 / 60, val));
        }
        return pointValues;
    }

    public List<Column> toColumnChartData(int chartColor) {
        List<Column> columns = Lists.newArrayList();
        Iterator<Pair<DateTime, Double>> itr = this.values.iterator();
        while (itr.hasNext()) {
            Pair<DateTime, Double> point = itr.next();
            // Zeros become -0.1 here rather than the line chart's -10, and the label shows that
            // substituted value, e.g. "-0.1".
            float value = point.getValue2() == 0 ? -0.1f : point.getValue2().floatValue();
            List<SubcolumnValue> values = Lists.newArrayList();
            SubcolumnValue subCol = new SubcolumnValue(value).setColor(chartColor).setLabel(String.valueOf(value));
            values.add(subCol);
            // Value labels stay hidden until a column is selected.
            Column column = new Column(values).setHasLabels(false).setHasLabelsOnlyForSelected(true);
            columns.add(column);
        }
        return columns;
    }

    public boolean containsRealValues() {
        Iterator<Pair<DateTime, Double>> itr = this.values.iterator();
        while (itr.hasNext()) {
            Pair<DateTime, Double> pair = itr.next();
            // The comparison unboxes the Double, so both 0.0 and -0.0 count as not real; an empty
            // series returns false.
            if (pair.getValue2() != 0) {
                return true;
            }
        }
        return false;
    }
}
