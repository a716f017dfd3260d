/*
 * Dagger members injector for SummaryWidget, holding one Provider for each of the six @Inject
 * fields. injectMembers takes a value from every provider and writes it straight into the widget's
 * package-private fields, which is why it sits in the same package. The static injectM methods
 * each set a single field from a given provider, and create is a static factory equivalent to the
 * constructor.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.summary;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class SummaryWidget_MembersInjector implements MembersInjector<SummaryWidget> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<EventBus> mBusProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<RateCalc> mRateCalcProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<InsulinCalc> mInsulinCalcProvider;

  /**
   * Stores the six providers only; nothing is fetched until injection.
   */
  public SummaryWidget_MembersInjector(Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<EventBus> mBusProvider, Provider<Locale> mLocaleProvider, Provider<RateCalc> mRateCalcProvider, Provider<DataApi> mDataApiProvider, Provider<InsulinCalc> mInsulinCalcProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mBusProvider = mBusProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mRateCalcProvider = mRateCalcProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mInsulinCalcProvider = mInsulinCalcProvider;
  }

  public static MembersInjector<SummaryWidget> create(Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<EventBus> mBusProvider, Provider<Locale> mLocaleProvider, Provider<RateCalc> mRateCalcProvider, Provider<DataApi> mDataApiProvider, Provider<InsulinCalc> mInsulinCalcProvider) {  
      return new SummaryWidget_MembersInjector(mSharedPreferencesApiProvider, mBusProvider, mLocaleProvider, mRateCalcProvider, mDataApiProvider, mInsulinCalcProvider);
  }

  @Override
  public void injectMembers(SummaryWidget instance) {
    // A null target fails at once with NullPointerException rather than partway through the
    // assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called at injection time, so whether widgets share instances depends on how
    // each provider is scoped.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mBus = mBusProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mRateCalc = mRateCalcProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mInsulinCalc = mInsulinCalcProvider.get();
  }

  /**
   * Sets only this field from the provider and leaves the other injected fields unchanged.
   */
  public static void injectMSharedPreferencesApi(SummaryWidget instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMBus(SummaryWidget instance, Provider<EventBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMLocale(SummaryWidget instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMRateCalc(SummaryWidget instance, Provider<RateCalc> mRateCalcProvider) {
    instance.mRateCalc = mRateCalcProvider.get();
  }

  public static void injectMDataApi(SummaryWidget instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMInsulinCalc(SummaryWidget instance, Provider<InsulinCalc> mInsulinCalcProvider) {
    instance.mInsulinCalc = mInsulinCalcProvider.get();
  }
}
