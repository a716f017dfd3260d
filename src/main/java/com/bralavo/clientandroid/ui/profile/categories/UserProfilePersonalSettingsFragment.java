/*
 * Profile category screen whose content is the personal settings layout, titled with the personal
 * settings header string and inflated by the base fragment.
 */
package com.bralavo.clientandroid.ui.profile.categories;

import com.bralavo.clientandroid.R;

public class UserProfilePersonalSettingsFragment extends AbstractProfileCategoryFragment {

    @Override
    public Integer getTitleResourceId() {
        return R.string.header_text_profile_personal_settings;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_personal_settings_fragment;
    }
}
