/*
 * Fills the five @Inject fields of SmartRateWidget from Dagger Providers, and SmartRateWidget's
 * constructor calls it through the app component. injectMembers asks each provider once per call
 * and writes the results into the widget's package-private fields. The static injectX methods set
 * one field each. In the constructor and in create(), the RateCalc provider comes before the
 * DataApi provider, which is not the order in which the widget declares those fields, so callers
 * must follow this order.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.smartrate;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

/**
 * Each provider is kept unresolved until injection.
 */
public final class SmartRateWidget_MembersInjector implements MembersInjector<SmartRateWidget> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<EventBus> mBusProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<RateCalc> mRateCalcProvider;

  private final Provider<DataApi> mDataApiProvider;

  /**
   * The argument order is shared preferences, bus, locale, rate calculator and data API. Passing
   * the last two the other way round would not compile, because their types differ.
   */
  public SmartRateWidget_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mBusProvider,
      Provider<Locale> mLocaleProvider,
      Provider<RateCalc> mRateCalcProvider,
      Provider<DataApi> mDataApiProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mBusProvider = mBusProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mRateCalcProvider = mRateCalcProvider;
    this.mDataApiProvider = mDataApiProvider;
  }

  /**
   * Each call asks every provider again, so every widget is filled with whatever each provider
   * returns at that moment.
   */
  @Override
  public void injectMembers(SmartRateWidget instance) {
    // A null widget is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mBus = mBusProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mRateCalc = mRateCalcProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  /**
   * This forwards to the constructor unchanged, keeping the same argument order.
   */
  public static MembersInjector<SmartRateWidget> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mBusProvider,
      Provider<Locale> mLocaleProvider,
      Provider<RateCalc> mRateCalcProvider,
      Provider<DataApi> mDataApiProvider) {
    return new SmartRateWidget_MembersInjector(
        mSharedPreferencesApiProvider,
        mBusProvider,
        mLocaleProvider,
        mRateCalcProvider,
        mDataApiProvider);
  }

  /**
   * This sets only mSharedPreferencesApi. The other static injectX methods likewise set only their
   * own field, and none of them checks instance for null.
   */
  public static void injectMSharedPreferencesApi(
      SmartRateWidget instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMBus(SmartRateWidget instance, Provider<EventBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMLocale(SmartRateWidget instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMRateCalc(SmartRateWidget instance, Provider<RateCalc> mRateCalcProvider) {
    instance.mRateCalc = mRateCalcProvider.get();
  }

  public static void injectMDataApi(SmartRateWidget instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
