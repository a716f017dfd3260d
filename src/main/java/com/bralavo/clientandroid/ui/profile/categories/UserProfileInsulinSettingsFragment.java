/*
 * Profile category screen whose content is the insulin settings layout, titled with the insulins
 * category header string and inflated by the base fragment.
 */
package com.bralavo.clientandroid.ui.profile.categories;

import com.bralavo.clientandroid.R;

public class UserProfileInsulinSettingsFragment extends AbstractProfileCategoryFragment {

    @Override
    public Integer getTitleResourceId() {
        return R.string.header_text_profile_insulins_category;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_insulin_settings_fragment;
    }
}
