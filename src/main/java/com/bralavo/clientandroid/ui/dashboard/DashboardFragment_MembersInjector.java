/*
 * Fills the seven injected fields of DashboardFragment, each from its own provider. The
 * constructor and the create factory keep the providers without calling them. injectMembers
 * rejects a null fragment and then calls each provider once, assigning the fields in declaration
 * order. Each static method sets one field on its own, so a single dependency can be set without
 * touching the rest.
 */
package com.bralavo.clientandroid.ui.dashboard;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ads.AdsProvider;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class DashboardFragment_MembersInjector
        implements MembersInjector<DashboardFragment> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<UsersService> mUsersServiceProvider;

  private final Provider<EventBus> mBusProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<SyncApi> mSyncApiProvider;

  /**
   * The provider and the fragment's field are both named mAdsProvider; the field holds the
   * AdsProvider that get() returns.
   */
  private final Provider<AdsProvider> mAdsProvider;

  private final Provider<DataApi> mDataApiProvider;

  /**
   * Stores the providers only; values are fetched each time injectMembers runs.
   */
  public DashboardFragment_MembersInjector(Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<UsersService> mUsersServiceProvider, Provider<EventBus> mBusProvider, Provider<Locale> mLocaleProvider, Provider<SyncApi> mSyncApiProvider, Provider<AdsProvider> mAdsProvider, Provider<DataApi> mDataApiProvider) {
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mUsersServiceProvider = mUsersServiceProvider;
    this.mBusProvider = mBusProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mSyncApiProvider = mSyncApiProvider;
    this.mAdsProvider = mAdsProvider;
    this.mDataApiProvider = mDataApiProvider;
  }

  public static MembersInjector<DashboardFragment> create(Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<UsersService> mUsersServiceProvider, Provider<EventBus> mBusProvider, Provider<Locale> mLocaleProvider, Provider<SyncApi> mSyncApiProvider, Provider<AdsProvider> mAdsProvider, Provider<DataApi> mDataApiProvider) {
    return new DashboardFragment_MembersInjector(mSharedPreferencesApiProvider, mUsersServiceProvider, mBusProvider, mLocaleProvider, mSyncApiProvider, mAdsProvider, mDataApiProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injecting the same fragment again replaces every field with whatever the providers return at
    // that moment.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mUsersService = mUsersServiceProvider.get();
    instance.mBus = mBusProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mSyncApi = mSyncApiProvider.get();
    instance.mAdsProvider = mAdsProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  /**
   * Unlike injectMembers, these methods do not check for a null instance, so a null argument
   * throws NullPointerException when the field is assigned.
   */
  public static void injectMSharedPreferencesApi(DashboardFragment instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMUsersService(DashboardFragment instance, Provider<UsersService> mUsersServiceProvider) {
    instance.mUsersService = mUsersServiceProvider.get();
  }

  public static void injectMBus(DashboardFragment instance, Provider<EventBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMLocale(DashboardFragment instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMSyncApi(DashboardFragment instance, Provider<SyncApi> mSyncApiProvider) {
    instance.mSyncApi = mSyncApiProvider.get();
  }

  /**
   * Calls get() on the given provider once and stores the result in the fragment's mAdsProvider
   * field.
   */
  public static void injectMAdsProvider(DashboardFragment instance, Provider<AdsProvider> mAdsProvider) {
    instance.mAdsProvider = mAdsProvider.get();
  }

  public static void injectMDataApi(DashboardFragment instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
