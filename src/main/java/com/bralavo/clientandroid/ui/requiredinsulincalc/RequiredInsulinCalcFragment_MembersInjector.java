/*
 * Sets the three dependency fields of a RequiredInsulinCalcFragment (preferences access, data
 * access and the insulin calculator) from Provider objects kept since construction. injectMembers
 * assigns all three in one call. Each static inject method assigns a single field from a provider
 * the caller passes in.
 */
package com.bralavo.clientandroid.ui.requiredinsulincalc;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequiredInsulinCalcFragment_MembersInjector implements MembersInjector<RequiredInsulinCalcFragment> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<InsulinCalc> mInsulinCalcProvider;

  public RequiredInsulinCalcFragment_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<InsulinCalc> mInsulinCalcProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mInsulinCalcProvider = mInsulinCalcProvider;
  }

  /**
   * Same effect as the constructor: the providers are stored as given and are not called until
   * injection.
   */
  public static MembersInjector<RequiredInsulinCalcFragment> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<InsulinCalc> mInsulinCalcProvider) {
    return new RequiredInsulinCalcFragment_MembersInjector(
        mSharedPreferencesApiProvider,
        mDataApiProvider,
        mInsulinCalcProvider);
  }

  @Override
  public void injectMembers(RequiredInsulinCalcFragment instance) {
    // A null target fails at once with a message, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks each provider again, so whether the fragment gets shared or fresh instances
    // depends on how the providers were bound.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mInsulinCalc = mInsulinCalcProvider.get();
  }

  /**
   * Assigns only this one field and leaves the other two unchanged, so a caller can inject the
   * fields one at a time.
   */
  public static void injectMSharedPreferencesApi(
      RequiredInsulinCalcFragment instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMDataApi(
      RequiredInsulinCalcFragment instance,
      Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMInsulinCalc(
      RequiredInsulinCalcFragment instance,
      Provider<InsulinCalc> mInsulinCalcProvider) {
    instance.mInsulinCalc = mInsulinCalcProvider.get();
  }
}
