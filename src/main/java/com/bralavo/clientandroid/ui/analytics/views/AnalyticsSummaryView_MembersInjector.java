/*
 * Fills the three injected fields of AnalyticsSummaryView from Dagger providers. The constructor
 * and create only store the providers. injectMembers rejects a null target and then pulls one
 * value from each provider, in the order preferences, data access, locale.
 */
package com.bralavo.clientandroid.ui.analytics.views;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class AnalyticsSummaryView_MembersInjector implements MembersInjector<AnalyticsSummaryView> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<Locale> mLocaleProvider;

  public AnalyticsSummaryView_MembersInjector(Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<DataApi> mDataApiProvider, Provider<Locale> mLocaleProvider) {  
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mLocaleProvider = mLocaleProvider;
  }

  /**
   * This static factory is equivalent to the constructor.
   */
  public static MembersInjector<AnalyticsSummaryView> create(Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<DataApi> mDataApiProvider, Provider<Locale> mLocaleProvider) {  
      return new AnalyticsSummaryView_MembersInjector(mSharedPreferencesApiProvider, mDataApiProvider, mLocaleProvider);
  }

  @Override
  public void injectMembers(AnalyticsSummaryView instance) {
    // A null target fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider anew. Whether the same instance comes back depends on the
    // provider's binding.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mLocale = mLocaleProvider.get();
  }

  /**
   * This sets only one field and has no null check, so a null instance throws
   * NullPointerException.
   */
  public static void injectMSharedPreferencesApi(AnalyticsSummaryView instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMDataApi(AnalyticsSummaryView instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMLocale(AnalyticsSummaryView instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }
}
