/*
 * Fills GlucoseChartWidget's four @Inject fields from javax.inject providers. The constructor and
 * create only keep the providers. injectMembers rejects a null widget with a NullPointerException,
 * then calls get() once per provider and assigns preferences, bus, locale and data API in that
 * order. Each static inject method sets one field from the provider it is given, without needing
 * an injector instance. Whether get() returns a shared or a fresh object depends on how each
 * provider is bound.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.glucose;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class GlucoseChartWidget_MembersInjector implements MembersInjector<GlucoseChartWidget> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<EventBus> mBusProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<DataApi> mDataApiProvider;

  public GlucoseChartWidget_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mBusProvider,
      Provider<Locale> mLocaleProvider,
      Provider<DataApi> mDataApiProvider) {  
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mBusProvider = mBusProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mDataApiProvider = mDataApiProvider;
  }

  public static MembersInjector<GlucoseChartWidget> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mBusProvider,
      Provider<Locale> mLocaleProvider,
      Provider<DataApi> mDataApiProvider) {  
        return new GlucoseChartWidget_MembersInjector(
        mSharedPreferencesApiProvider, mBusProvider, mLocaleProvider, mDataApiProvider);
  }

  @Override
  public void injectMembers(GlucoseChartWidget instance) {
    // Checked before any field is touched, so a null widget fails without side effects.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mBus = mBusProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      GlucoseChartWidget instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMBus(GlucoseChartWidget instance, Provider<EventBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMLocale(GlucoseChartWidget instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMDataApi(GlucoseChartWidget instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
