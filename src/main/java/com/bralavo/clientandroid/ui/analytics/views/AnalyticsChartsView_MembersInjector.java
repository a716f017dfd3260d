/*
 * Fills the three injectable fields of AnalyticsChartsView from providers given when the injector
 * is built. injectMembers rejects a null target and then sets each field from its provider in
 * turn. The static methods each set one field from a provider passed in with the call.
 */
package com.bralavo.clientandroid.ui.analytics.views;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class AnalyticsChartsView_MembersInjector implements MembersInjector<AnalyticsChartsView> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<Locale> mLocaleProvider;

  public AnalyticsChartsView_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<Locale> mLocaleProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mLocaleProvider = mLocaleProvider;
  }

  public static MembersInjector<AnalyticsChartsView> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<Locale> mLocaleProvider) {
    return new AnalyticsChartsView_MembersInjector(mSharedPreferencesApiProvider, mDataApiProvider, mLocaleProvider);
  }

  /**
   * Each call asks every provider for a value again, so whether instances are shared depends on
   * how each provider is bound.
   */
  @Override
  public void injectMembers(AnalyticsChartsView instance) {
    if (instance == null) {
      // Failing here stops any field from being set on a null target.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mLocale = mLocaleProvider.get();
  }

  /**
   * Sets only this one field, so it can be used apart from injectMembers.
   */
  public static void injectMSharedPreferencesApi(AnalyticsChartsView instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMDataApi(AnalyticsChartsView instance,
      Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMLocale(AnalyticsChartsView instance,
      Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }
}
