/*
 * Supplies the resource ids for the dashboard summary tutorial page: the purple color, title,
 * description and image for TutorialFragment's shared layout. TutorialActivity shows it first.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import com.bralavo.clientandroid.R;

public class DashboardSummaryTutorialFragment extends TutorialFragment {

    @Override
    protected int getColorResourceId() {
        return R.color.common_purple;
    }

    @Override
    protected int getDescriptionResourceId() {
        return R.string.text_tutorial_dashboard_summary_description;
    }

    @Override
    protected int getTutorialTitleResourceId() {
        return R.string.caption_tutorial_dashboard_summary;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.tutorial_dashboard_summary;
    }
}
