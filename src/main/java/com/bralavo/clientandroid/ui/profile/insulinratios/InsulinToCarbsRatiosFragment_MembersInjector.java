/*
 * Fills the two injected fields of the carbs ratios fragment from providers. injectMembers throws
 * NullPointerException for a null instance; otherwise it takes one value from each provider and
 * assigns both fields. The static methods each assign a single field from the provider they are
 * given.
 */
package com.bralavo.clientandroid.ui.profile.insulinratios;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InsulinToCarbsRatiosFragment_MembersInjector
    implements MembersInjector<InsulinToCarbsRatiosFragment> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<DataApi> mDataApiProvider;

  /**
   * The provider passed as mDataApi is stored as mDataApiProvider.
   */
  public InsulinToCarbsRatiosFragment_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<DataApi> mDataApi) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mDataApiProvider = mDataApi;
  }

  public static MembersInjector<InsulinToCarbsRatiosFragment> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<DataApi> mDataApi) {
    return new InsulinToCarbsRatiosFragment_MembersInjector(
        mSharedPreferencesApiProvider, mDataApi);
  }

  @Override
  public void injectMembers(InsulinToCarbsRatiosFragment instance) {
    // Checked first, so no provider is queried for a null instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so each fragment receives whatever its provider returns at
    // that moment.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      InsulinToCarbsRatiosFragment instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  /**
   * Assigns only the data field; the preferences field is left as it is.
   */
  public static void injectMDataApi(
      InsulinToCarbsRatiosFragment instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
