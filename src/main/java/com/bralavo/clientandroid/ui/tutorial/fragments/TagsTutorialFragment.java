/*
 * Supplies the resource ids for the tags tutorial page: the green color, title, description and
 * image for TutorialFragment's shared layout. TutorialActivity shows it seventh.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import com.bralavo.clientandroid.R;

public class TagsTutorialFragment extends TutorialFragment {

    @Override
    protected int getColorResourceId() {
        return R.color.common_green;
    }

    @Override
    protected int getDescriptionResourceId() {
        return R.string.text_tutorial_tags_description;
    }

    @Override
    protected int getTutorialTitleResourceId() {
        return R.string.caption_tutorial_tags;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.tutorial_tags;
    }
}
