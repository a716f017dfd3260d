/*
 * Shows analytics for one date range by giving the same start and end dates to a summary view and
 * a charts view. The range comes from the two-argument constructor and is saved to the instance
 * state bundle. When the framework recreates the fragment through the no-argument constructor,
 * onCreateView reads the range back. Once the view exists, onViewCreated finds both child views
 * and pushes the dates into them.
 */
package com.bralavo.clientandroid.ui.analytics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsChartsView;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsSummaryView;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

import org.joda.time.DateTime;

public class AnalyticsContentsFragment extends AbstractBaseFragment {

    private static final String sDateStartBundleKey = "date_start";
    private static final String sDateEndBundleKey = "date_end";

    private DateTime mDateStart;
    private DateTime mDateEnd;
    private AnalyticsSummaryView mAnalyticsSummaryView;
    private AnalyticsChartsView mAnalyticsChartsView;

    /**
     * Lint warns about fragments with non-default constructors because the framework recreates
     * them with the no-argument one; the dates then come back only through saved state.
     */
    @SuppressLint("ValidFragment")
    public AnalyticsContentsFragment(DateTime start, DateTime end) {
        mDateStart = start;
        mDateEnd = end;
    }

    /**
     * Used when the framework recreates the fragment; both dates stay null unless onCreateView
     * restores them.
     */
    public AnalyticsContentsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each key is checked on its own, so a missing key leaves that date as it was.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(sDateStartBundleKey)) {
                mDateStart = (DateTime) savedInstanceState.getSerializable(sDateStartBundleKey);
            }
            if (savedInstanceState.containsKey(sDateEndBundleKey)) {
                mDateEnd = (DateTime) savedInstanceState.getSerializable(sDateEndBundleKey);
            }
        }
        // With a null parent, the root's layout_* attributes from the XML are not applied against
        // the container.
        return inflater.inflate(R.layout.analytics_fragment_layout, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Joda DateTime is Serializable; a null date is stored as null and restored as null.
        outState.putSerializable(sDateStartBundleKey, mDateStart);
        outState.putSerializable(sDateEndBundleKey, mDateEnd);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAnalyticsSummaryView = (AnalyticsSummaryView) view.findViewById(R.id.summary);
        mAnalyticsChartsView = (AnalyticsChartsView) view.findViewById(R.id.charts);
        // Runs after both views are found, so refreshContents can dereference them.
        refreshContents();
    }

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_analytics_activity;
    }

    private void refreshContents() {
        // Both views get the same start and end pair, including nulls, without any checks.
        mAnalyticsChartsView.setDates(mDateStart, mDateEnd);
        mAnalyticsSummaryView.setDates(mDateStart, mDateEnd);
    }
}
