/*
 * Dagger-style injector that fills the three @Inject fields of AnalyticsHostFragment from
 * providers supplied at construction. injectMembers sets all three at once and rejects a null
 * fragment, while each static inject method sets a single field without that check. Every call
 * asks its provider through get(), so whether the fragment receives a shared or a fresh object
 * depends on how that provider was built.
 */
package com.bralavo.clientandroid.ui.analytics;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class AnalyticsHostFragment_MembersInjector implements MembersInjector<AnalyticsHostFragment> {
  private final Provider<Locale> mLocaleProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<EventBus> mEventBusProvider;

  public AnalyticsHostFragment_MembersInjector(
      Provider<Locale> mLocaleProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mLocaleProvider = mLocaleProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  /**
   * Factory equivalent to the constructor; the returned injector keeps the providers for later
   * injections.
   */
  public static MembersInjector<AnalyticsHostFragment> create(
      Provider<Locale> mLocaleProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<EventBus> mEventBusProvider) {
    return new AnalyticsHostFragment_MembersInjector(
        mLocaleProvider, mDataApiProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(AnalyticsHostFragment instance) {
    if (instance == null) {
      throw new NullPointerException(
          "Cannot inject members into a null reference");
    }
    instance.mLocale = mLocaleProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMLocale(
      AnalyticsHostFragment instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMDataApi(
      AnalyticsHostFragment instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMEventBus(
      AnalyticsHostFragment instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
