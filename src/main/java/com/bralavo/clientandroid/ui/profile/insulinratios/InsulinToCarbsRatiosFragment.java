/*
 * Binds the ratio editor to insulin to carbs ratios: the list is read from and committed to the
 * shared preferences API, the header joins a ratio label with the carbs unit's short name, and the
 * title and description come from string resources. Both APIs are injected in onCreate.
 */
package com.bralavo.clientandroid.ui.profile.insulinratios;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import java.util.List;

import javax.inject.Inject;

public class InsulinToCarbsRatiosFragment extends AbstractInsulinRatiosFragment {

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    DataApi mDataApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, ahead of onViewCreated, where the base class calls
        // getRatioPairs and getRatioColumnHeaderText, which both need these fields.
        AppUtils.getAppComponent(this).inject(this);
    }

    @Override
    protected List<Pair<Integer, Double>> getRatioPairs() {
        return mSharedPreferencesApi.getInsulinToCarbsRatios();
    }

    @Override
    protected void saveRatioPairs(List<Pair<Integer, Double>> pairs) {
        // Each save writes the whole list in one transaction and commits it.
        mSharedPreferencesApi.beginTransaction().setInsulinToCarbsRatios(pairs).commit();
    }

    @Override
    protected String getRatioColumnHeaderText() {
        String carbsMeasureUnitName = DiaryUtils.getCarbsMeasureUnitShortName(
                mDataApi,
                mSharedPreferencesApi,
                getActivity());
        // The header reads as the ratio label, a comma, then the unit name.
        return String.format("%s, %s", getActivity().getString(R.string.text_insulin_ratios_ratio), carbsMeasureUnitName);
    }

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_insulin_to_carbs_ratios_fragment;
    }

    @Override
    protected int getDescriptionStringId() {
        return R.string.text_insulin_ratios_insulin_to_carbs_ratios_description;
    }
}
