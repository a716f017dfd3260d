/*
 * Declares a loader that builds an AnalyticsChartsView model and may throw.
 */
package com.bralavo.clientandroid.ui.analytics.views;

public interface ChartsDataLoader {

    AnalyticsChartsView.Model loadData() throws Exception;
}
