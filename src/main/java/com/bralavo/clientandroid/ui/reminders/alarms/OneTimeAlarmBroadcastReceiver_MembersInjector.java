/*
 * Dagger members injector that sets the receiver's DataApi field from a provider, asking the
 * provider for a value on every injection.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import com.bralavo.clientandroid.db.DataApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OneTimeAlarmBroadcastReceiver_MembersInjector
    implements MembersInjector<OneTimeAlarmBroadcastReceiver> {
  private final Provider<DataApi> mDataApiProvider;

  public OneTimeAlarmBroadcastReceiver_MembersInjector(Provider<DataApi> mDataApiProvider) {
    this.mDataApiProvider = mDataApiProvider;
  }

  @Override
  public void injectMembers(OneTimeAlarmBroadcastReceiver instance) {
    // Fails at once with a NullPointerException rather than writing to a null receiver.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDataApi = mDataApiProvider.get();
  }

  public static MembersInjector<OneTimeAlarmBroadcastReceiver> create(
      Provider<DataApi> mDataApiProvider) {
    return new OneTimeAlarmBroadcastReceiver_MembersInjector(mDataApiProvider);
  }

  /**
   * Sets only this one field, for callers that inject fields one at a time.
   */
  public static void injectMDataApi(
      OneTimeAlarmBroadcastReceiver instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
