/*
 * Assigns the chart's three injected fields from Dagger providers, fetching each value with get()
 * at injection time. injectMembers fills all three at once, while each static inject method sets
 * one field from a provider.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class InsulinActionProfileChart_MembersInjector
    implements MembersInjector<InsulinActionProfileChart> {
  private final Provider<SharedPreferencesApi> sharedPreferencesApiProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<DataApi> dataApiProvider;

  /**
   * Keeps the providers, so values are obtained only when injectMembers or a static method runs.
   */
  public InsulinActionProfileChart_MembersInjector(
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider,
      Provider<Locale> localeProvider,
      Provider<DataApi> dataApiProvider) {
    this.sharedPreferencesApiProvider = sharedPreferencesApiProvider;
    this.localeProvider = localeProvider;
    this.dataApiProvider = dataApiProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<InsulinActionProfileChart> create(
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider,
      Provider<Locale> localeProvider,
      Provider<DataApi> dataApiProvider) {
    return new InsulinActionProfileChart_MembersInjector(
        sharedPreferencesApiProvider, localeProvider, dataApiProvider);
  }

  /**
   * Throws NullPointerException for a null chart before any field is touched.
   */
  @Override
  public void injectMembers(InsulinActionProfileChart instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.sharedPreferencesApi = sharedPreferencesApiProvider.get();
    instance.locale = localeProvider.get();
    instance.dataApi = dataApiProvider.get();
  }

  /**
   * These per-field helpers have no null check, so a null instance fails with the ordinary
   * NullPointerException on assignment.
   */
  public static void injectSharedPreferencesApi(
      InsulinActionProfileChart instance,
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider) {
    instance.sharedPreferencesApi = sharedPreferencesApiProvider.get();
  }

  public static void injectLocale(
      InsulinActionProfileChart instance, Provider<Locale> localeProvider) {
    instance.locale = localeProvider.get();
  }

  public static void injectDataApi(
      InsulinActionProfileChart instance, Provider<DataApi> dataApiProvider) {
    instance.dataApi = dataApiProvider.get();
  }
}
