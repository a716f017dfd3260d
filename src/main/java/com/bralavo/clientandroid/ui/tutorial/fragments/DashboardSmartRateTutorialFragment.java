/*
 * Supplies the resource ids for the smart rate dashboard tutorial page: the orange color, title,
 * description and image for TutorialFragment's shared layout. TutorialActivity shows it second.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import com.bralavo.clientandroid.R;

public class DashboardSmartRateTutorialFragment extends TutorialFragment {

    @Override
    protected int getColorResourceId() {
        return R.color.common_orange;
    }

    @Override
    protected int getDescriptionResourceId() {
        return R.string.text_tutorial_dashboard_smart_rate_description;
    }

    @Override
    protected int getTutorialTitleResourceId() {
        return R.string.caption_tutorial_dashboard_smart_rate;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.tutorial_dashboard_smart_rate;
    }
}
