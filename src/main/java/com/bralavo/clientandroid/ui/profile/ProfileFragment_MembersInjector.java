/*
 * Dagger member injector for ProfileFragment: it sets the single injected preferences field from
 * its provider, either through injectMembers, which rejects a null target, or through the static
 * helper.
 */
package com.bralavo.clientandroid.ui.profile;

import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public ProfileFragment_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new ProfileFragment_MembersInjector(mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so reinjection may assign a different instance unless the
    // provider returns a shared one.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      ProfileFragment instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
