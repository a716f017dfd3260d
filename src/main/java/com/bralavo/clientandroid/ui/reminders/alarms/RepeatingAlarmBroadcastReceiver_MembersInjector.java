/*
 * Dagger members injector that fills the receiver's event bus and preferences fields from two
 * providers. injectMembers sets both fields in one call, while the static helpers set one each.
 * Every injection asks the provider again for its value.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepeatingAlarmBroadcastReceiver_MembersInjector
    implements MembersInjector<RepeatingAlarmBroadcastReceiver> {
  private final Provider<EventBus> mMessageBusProvider;
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public RepeatingAlarmBroadcastReceiver_MembersInjector(
      Provider<EventBus> mMessageBusProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    this.mMessageBusProvider = mMessageBusProvider;
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  @Override
  public void injectMembers(RepeatingAlarmBroadcastReceiver instance) {
    // Rejects a null receiver with a NullPointerException before touching any field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMessageBus = mMessageBusProvider.get();
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  /**
   * The event bus provider comes first and the preferences provider second, the same order as the
   * constructor.
   */
  public static MembersInjector<RepeatingAlarmBroadcastReceiver> create(
      Provider<EventBus> mMessageBusProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new RepeatingAlarmBroadcastReceiver_MembersInjector(
        mMessageBusProvider, mSharedPreferencesApiProvider);
  }

  public static void injectMMessageBus(
      RepeatingAlarmBroadcastReceiver instance, Provider<EventBus> mMessageBusProvider) {
    instance.mMessageBus = mMessageBusProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      RepeatingAlarmBroadcastReceiver instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
