/*
 * Holds one chart sample: value1 is the time on the X axis and value2 the plotted Y value.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile;

import com.bralavo.clientandroid.common.Pair;

import org.joda.time.DateTime;

public class ChartPointData extends Pair<DateTime, Double> {
    public ChartPointData(DateTime value1, Double value2) {
        super(value1, value2);
    }

    public ChartPointData() {
    }
}
