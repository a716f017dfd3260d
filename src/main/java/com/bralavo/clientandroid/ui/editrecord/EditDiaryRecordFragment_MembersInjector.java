/*
 * Fills the injectable fields of an EditDiaryRecordFragment from three Providers stored at
 * construction. injectMembers rejects a null target, then calls get() once on each provider and
 * assigns the locale, data API and shared-preferences API fields in that order. The static inject
 * methods each assign a single field, so a caller holding only a Provider can set one dependency
 * without building the injector. Whether each get() returns a new object or a shared one depends
 * on the supplied Provider.
 */
package com.bralavo.clientandroid.ui.editrecord;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class EditDiaryRecordFragment_MembersInjector implements MembersInjector<EditDiaryRecordFragment> {
    private final Provider<Locale> mLocaleProvider;
    private final Provider<DataApi> mDataApiProvider;
    private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

    public EditDiaryRecordFragment_MembersInjector(Provider<Locale> mLocaleProvider, Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
        this.mLocaleProvider = mLocaleProvider;
        this.mDataApiProvider = mDataApiProvider;
        this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    }

    /**
     * Static factory that matches the constructor but returns the MembersInjector interface type.
     */
    public static MembersInjector<EditDiaryRecordFragment> create(Provider<Locale> mLocaleProvider, Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
        return new EditDiaryRecordFragment_MembersInjector(mLocaleProvider, mDataApiProvider, mSharedPreferencesApiProvider);
    }

    @Override
    public void injectMembers(EditDiaryRecordFragment instance) {
        // Fails fast with an explicit message rather than a bare NullPointerException at the first
        // field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mLocale = mLocaleProvider.get();
        instance.mDataApi = mDataApiProvider.get();
        instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    }

    /**
     * Unlike injectMembers, these single-field helpers do not check instance for null, so a null
     * target fails on the assignment itself.
     */
    public static void injectMLocale(EditDiaryRecordFragment instance, Provider<Locale> mLocaleProvider) {
        instance.mLocale = mLocaleProvider.get();
    }

    public static void injectMDataApi(EditDiaryRecordFragment instance, Provider<DataApi> mDataApiProvider) {
        instance.mDataApi = mDataApiProvider.get();
    }

    public static void injectMSharedPreferencesApi(EditDiaryRecordFragment instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
        instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    }
}
