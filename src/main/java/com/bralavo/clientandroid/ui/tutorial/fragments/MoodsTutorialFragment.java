/*
 * Supplies the resource ids for the moods tutorial page: the back_blue color, title, description
 * and image for TutorialFragment's shared layout. TutorialActivity shows it sixth.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import com.bralavo.clientandroid.R;

public class MoodsTutorialFragment extends TutorialFragment {

    @Override
    protected int getColorResourceId() {
        return R.color.back_blue;
    }

    @Override
    protected int getDescriptionResourceId() {
        return R.string.text_tutorial_moods_description;
    }

    @Override
    protected int getTutorialTitleResourceId() {
        return R.string.caption_tutorial_moods;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.tutorial_moods;
    }
}
