/*
 * Profile category screen whose content is the glucose settings layout, titled with the glucose
 * category header string and inflated by the base fragment.
 */
package com.bralavo.clientandroid.ui.profile.categories;

import com.bralavo.clientandroid.R;

public class UserProfileGlucoseSettingsFragment extends AbstractProfileCategoryFragment {

    @Override
    public Integer getTitleResourceId() {
        return R.string.header_text_profile_glucose_category;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_glucose_settings_fragment;
    }
}
