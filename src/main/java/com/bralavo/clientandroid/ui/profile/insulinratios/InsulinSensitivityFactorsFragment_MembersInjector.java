/*
 * Fills the two injected fields of the sensitivity factors fragment from providers. injectMembers
 * throws NullPointerException for a null instance; otherwise it takes one value from each provider
 * and assigns both fields. The static methods each assign a single field from the provider they
 * are given.
 */
package com.bralavo.clientandroid.ui.profile.insulinratios;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InsulinSensitivityFactorsFragment_MembersInjector
    implements MembersInjector<InsulinSensitivityFactorsFragment> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<DataApi> mDataApiProvider;

  /**
   * The provider passed as mDataApi is stored as mDataApiProvider.
   */
  public InsulinSensitivityFactorsFragment_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<DataApi> mDataApi) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mDataApiProvider = mDataApi;
  }

  public static MembersInjector<InsulinSensitivityFactorsFragment> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<DataApi> mDataApi) {
    return new InsulinSensitivityFactorsFragment_MembersInjector(
        mSharedPreferencesApiProvider, mDataApi);
  }

  @Override
  public void injectMembers(InsulinSensitivityFactorsFragment instance) {
    // Checked first, so no provider is queried for a null instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so each fragment receives whatever its provider returns at
    // that moment.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  /**
   * Assigns only the preferences field; the data field is left as it is.
   */
  public static void injectMSharedPreferencesApi(
      InsulinSensitivityFactorsFragment instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMDataApi(
      InsulinSensitivityFactorsFragment instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
