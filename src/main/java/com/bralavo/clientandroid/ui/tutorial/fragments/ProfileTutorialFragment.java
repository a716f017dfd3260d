/*
 * Supplies the resource ids for the profile tutorial page: the back_blue color, title, description
 * and image for TutorialFragment's shared layout. TutorialActivity shows it fourth.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import com.bralavo.clientandroid.R;

public class ProfileTutorialFragment extends TutorialFragment {

    @Override
    protected int getColorResourceId() {
        return R.color.back_blue;
    }

    @Override
    protected int getDescriptionResourceId() {
        return R.string.text_tutorial_profile_description;
    }

    @Override
    protected int getTutorialTitleResourceId() {
        return R.string.caption_tutorial_profile;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.tutorial_profile;
    }
}
