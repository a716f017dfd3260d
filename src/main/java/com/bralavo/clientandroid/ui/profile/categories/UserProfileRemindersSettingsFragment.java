/*
 * Profile category screen whose content is the reminders settings layout, titled with the
 * reminders category header string and inflated by the base fragment.
 */
package com.bralavo.clientandroid.ui.profile.categories;

import com.bralavo.clientandroid.R;

public class UserProfileRemindersSettingsFragment extends AbstractProfileCategoryFragment {

    @Override
    public Integer getTitleResourceId() {
        return R.string.header_text_profile_reminders_category;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_reminders_settings_fragment;
    }
}
