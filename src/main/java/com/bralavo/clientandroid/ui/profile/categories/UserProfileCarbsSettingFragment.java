/*
 * Profile category screen whose content is the carbs settings layout, titled with the food
 * category header string and inflated by the base fragment.
 */
package com.bralavo.clientandroid.ui.profile.categories;

import com.bralavo.clientandroid.R;

public class UserProfileCarbsSettingFragment extends AbstractProfileCategoryFragment {

    @Override
    public Integer getTitleResourceId() {
        return R.string.header_text_profile_food_category;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_carbs_settings_fragment;
    }
}
