/*
 * Fills the five @Inject fields of InsulinActionProfileWidget from Dagger Providers. The widget's
 * constructor reaches this code through AppUtils.getAppComponent(context).inject(this).
 * injectMembers calls get() on each provider once per call and writes the result straight into the
 * widget's package-private fields, in the order shared preferences, bus, locale, data API and
 * insulin calculator. The static injectX methods each set one field from a provider passed in by
 * the caller.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

/**
 * Each instance holds one provider per injected field. A provider is asked for a value only when
 * injection happens, not when the injector is built.
 */
public final class InsulinActionProfileWidget_MembersInjector
        implements MembersInjector<InsulinActionProfileWidget> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<EventBus> mBusProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<InsulinCalc> mInsulinCalcProvider;

  /**
   * The parameter order here must match the order in create().
   */
  public InsulinActionProfileWidget_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mBusProvider,
      Provider<Locale> mLocaleProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<InsulinCalc> mInsulinCalcProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mBusProvider = mBusProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mInsulinCalcProvider = mInsulinCalcProvider;
  }

  /**
   * Each call asks every provider again, so a provider that returns a new object per get() gives
   * each widget its own instance.
   */
  @Override
  public void injectMembers(InsulinActionProfileWidget instance) {
    // A null widget fails at once with an explicit message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mBus = mBusProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mInsulinCalc = mInsulinCalcProvider.get();
  }

  /**
   * This is a static factory that simply forwards to the constructor with the same argument order.
   */
  public static MembersInjector<InsulinActionProfileWidget> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mBusProvider,
      Provider<Locale> mLocaleProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<InsulinCalc> mInsulinCalcProvider) {
    return new InsulinActionProfileWidget_MembersInjector(
        mSharedPreferencesApiProvider, mBusProvider, mLocaleProvider, mDataApiProvider, mInsulinCalcProvider);
  }

  /**
   * Like the other static injectX methods, this sets a single field without touching the rest, and
   * it does no null check on instance.
   */
  public static void injectMSharedPreferencesApi(
      InsulinActionProfileWidget instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMBus(
      InsulinActionProfileWidget instance, Provider<EventBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMLocale(
      InsulinActionProfileWidget instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMDataApi(
      InsulinActionProfileWidget instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMInsulinCalc(
      InsulinActionProfileWidget instance, Provider<InsulinCalc> mInsulinCalcProvider) {
    instance.mInsulinCalc = mInsulinCalcProvider.get();
  }
}
