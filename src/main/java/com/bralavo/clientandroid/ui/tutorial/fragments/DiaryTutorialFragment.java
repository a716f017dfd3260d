/*
 * Supplies the resource ids for the diary tutorial page: the red color, title, description and
 * image for TutorialFragment's shared layout. TutorialActivity shows it third.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import com.bralavo.clientandroid.R;

public class DiaryTutorialFragment extends TutorialFragment {

    @Override
    protected int getColorResourceId() {
        return R.color.common_red;
    }

    @Override
    protected int getDescriptionResourceId() {
        return R.string.text_tutorial_diary_description;
    }

    @Override
    protected int getTutorialTitleResourceId() {
        return R.string.caption_tutorial_diary;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.tutorial_diary;
    }
}
