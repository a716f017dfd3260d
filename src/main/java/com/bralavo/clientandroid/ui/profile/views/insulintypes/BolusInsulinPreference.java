/*
 * Builds the list of bolus insulins a user can pick in the profile and stores the chosen insulin
 * id. The constructor injects the locale first; getValues then reads every insulin from the data
 * API, keeps short- and rapid-acting ones, and pairs each id with a label looked up in shared
 * preferences. saveValue and getValue read and write one int under the inherited preference key.
 */
package com.bralavo.clientandroid.ui.profile.views.insulintypes;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.LocalizationUtils;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.ui.profile.views.ProfileSelectPreference;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class BolusInsulinPreference extends ProfileSelectPreference<Integer> {

    @Inject
    Locale mLocale;

    public BolusInsulinPreference(Context context) {
        this(context, null);
    }

    public BolusInsulinPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BolusInsulinPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Injection must happen here because getValues reads mLocale, which stays null until this
        // call fills it.
        AppUtils.getAppComponent(context).inject(this);
    }

    @Override
    protected List<Pair<Integer, String>> getValues() {
        // Guava filter and transform return lazy views, so newArrayList walks them once here and
        // returns a fresh list.
        return Lists.newArrayList(Iterables.transform(
                Iterables.filter(
                        mContextDataProvider.provideDataApi().getAllInsulins(),
                        new Predicate<Insulin>() {
                            @Override
                            public boolean apply(Insulin input) {
                                // Only SHORT and RAPID insulins pass; INTERMEDIATE and LONG ones
                                // are left for the basal picker.
                                return input.getInsulinType() == Insulin.InsulinType.SHORT ||
                                        input.getInsulinType() == Insulin.InsulinType.RAPID;

                            }
                        }),
                new Function<Insulin, Pair<Integer, String>>() {
                    @Override
                    public Pair<Integer, String> apply(Insulin input) {
                        // The label is a stored string keyed by insulin name plus the locale's
                        // language code, and it is null when no such key exists.
                        return new Pair<>(input.getId(),
                                mSharedPreferencesApi.getCustomString(
                                        LocalizationUtils.getInsulinLocalizationKey(input.getName(), mLocale.getLanguage()),
                                        null));
                    }
                }));
    }

    @Override
    protected void saveValue(Integer value) {
        mSharedPreferencesApi.beginTransaction().setCustomInt(mPrefKey, value).commit();
    }

    @Override
    protected Integer getValue() {
        // Returns 0 when no insulin has been saved yet.
        return mSharedPreferencesApi.getCustomInt(mPrefKey, 0);
    }
}
