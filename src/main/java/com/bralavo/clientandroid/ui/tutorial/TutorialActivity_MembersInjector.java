/*
 * Sets the shared preferences field of a TutorialActivity from a Provider, either through
 * injectMembers with the provider kept since construction or through the static method that takes
 * its own provider.
 */
package com.bralavo.clientandroid.ui.tutorial;

import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialActivity_MembersInjector implements MembersInjector<TutorialActivity> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public TutorialActivity_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  public static MembersInjector<TutorialActivity> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new TutorialActivity_MembersInjector(mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(TutorialActivity instance) {
    // A null activity fails at once, before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  /**
   * Performs the same assignment without needing an instance of this class; the given provider is
   * called once per invocation.
   */
  public static void injectMSharedPreferencesApi(
      TutorialActivity instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
