/*
 * Offers two diabetes types to choose from and stores the choice as the int code 1 or 2 under the
 * view's preference key.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.google.common.collect.Lists;

import java.util.List;

public class DiabetesTypePreference extends ProfileSelectPreference<Integer> {


    public DiabetesTypePreference(Context context) {
        this(context, null);
    }

    public DiabetesTypePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiabetesTypePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each pair maps the stored code to its localized label, so the codes 1 and 2 must stay in
     * step with getValue and saveValue.
     */
    @Override
    protected List<Pair<Integer, String>> getValues() {
        return Lists.newArrayList(
                new Pair<>(1, getResources().getString(R.string.text_common_diabetes_type_1)),
                new Pair<>(2, getResources().getString(R.string.text_common_diabetes_type_2))
        );
    }

    @Override
    protected void saveValue(Integer saveValue) {
        // Writes the chosen code under mPrefKey and commits it in a single transaction.
        mSharedPreferencesApi.beginTransaction()
                .setCustomInt(mPrefKey, saveValue)
                .commit();
    }

    @Override
    protected Integer getValue() {
        // Returns 0 when nothing is stored, which matches neither option.
        return mSharedPreferencesApi.getCustomInt(mPrefKey, 0);
    }
}
