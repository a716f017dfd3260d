/*
 * Fills the SharedPreferencesApi field of a TimezoneChangeBroadcastReceiver from a Provider. It
 * calls get() on every injection, so the provider decides whether the same instance or a new one
 * is handed out. injectMembers rejects a null receiver with a NullPointerException, while the
 * static helper assigns the field with no null check.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimezoneChangeBroadcastReceiver_MembersInjector
    implements MembersInjector<TimezoneChangeBroadcastReceiver> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public TimezoneChangeBroadcastReceiver_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  /**
   * Only wraps the provider. Nothing is fetched until an inject method runs.
   */
  public static MembersInjector<TimezoneChangeBroadcastReceiver> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new TimezoneChangeBroadcastReceiver_MembersInjector(mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(TimezoneChangeBroadcastReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      TimezoneChangeBroadcastReceiver instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
