/*
 * Pairs a moment in time with the insulin-on-board value computed for it, as one point of an
 * action profile.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc;

import com.bralavo.clientandroid.common.Pair;

import org.joda.time.DateTime;

public class InsulinActionProfilePoint extends Pair<DateTime, Double> {
    public InsulinActionProfilePoint(DateTime value1, Double value2) {
        super(value1, value2);
    }

    public InsulinActionProfilePoint() {
    }
}
