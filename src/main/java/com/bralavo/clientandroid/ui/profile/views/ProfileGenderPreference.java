/*
 * Offers a choice between two genders and stores the choice as the string code "M" or "F" under
 * the view's preference key.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.google.common.collect.Lists;

import java.util.List;

public class ProfileGenderPreference extends ProfileSelectPreference<String> {

    public ProfileGenderPreference(Context context) {
        this(context, null);
    }

    public ProfileGenderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileGenderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each pair maps the stored code to its localized label, so the codes must stay in step with
     * what saveValue writes and getValue reads.
     */
    @Override
    protected List<Pair<String, String>> getValues() {
        return Lists.newArrayList(
                new Pair<>("M", getContext().getString(R.string.text_sign_up_gender_male)),
                new Pair<>("F", getContext().getString(R.string.text_sign_up_gender_female))
        );
    }

    @Override
    protected void saveValue(String saveValue) {
        // Writes the chosen code under mPrefKey and commits it in a single transaction.
        mSharedPreferencesApi.beginTransaction()
                .setCustomString(mPrefKey, saveValue)
                .commit();
    }

    @Override
    protected String getValue() {
        // Returns an empty string when nothing is stored, which matches neither code.
        return mSharedPreferencesApi.getCustomString(mPrefKey, "");
    }
}
