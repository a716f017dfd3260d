/*
 * Supplies the resource ids for the analytics tutorial page: the red color, title, description and
 * image for TutorialFragment's shared layout. TutorialActivity shows it fifth.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import com.bralavo.clientandroid.R;

public class AnalyticsTutorialFragment extends TutorialFragment {

    @Override
    protected int getColorResourceId() {
        return R.color.common_red;
    }

    @Override
    protected int getDescriptionResourceId() {
        return R.string.text_tutorial_analytics_description;
    }

    @Override
    protected int getTutorialTitleResourceId() {
        return R.string.caption_tutorial_analytics;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.tutorial_analytics;
    }
}
