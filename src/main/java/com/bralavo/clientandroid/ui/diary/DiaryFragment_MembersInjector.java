/*
 * Fills the four injected fields of DiaryFragment from providers, calling get() on each provider
 * at injection time. create builds the injector from the providers, injectMembers sets all four
 * fields at once, and each static inject method sets a single field from its own provider.
 */
package com.bralavo.clientandroid.ui.diary;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class DiaryFragment_MembersInjector implements MembersInjector<DiaryFragment> {
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;
  private final Provider<Locale> mLocaleProvider;
  private final Provider<EventBus> mEventBusProvider;
  private final Provider<DataApi> mDataApiProvider;

  /**
   * Keeps the providers so every injectMembers call gets fresh values from them.
   */
  public DiaryFragment_MembersInjector(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<Locale> mLocaleProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<DataApi> mDataApiProvider) {  
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mDataApiProvider = mDataApiProvider;
  }

  public static MembersInjector<DiaryFragment> create(
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<Locale> mLocaleProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<DataApi> mDataApiProvider) {  
      return new DiaryFragment_MembersInjector(
      mSharedPreferencesApiProvider, mLocaleProvider, mEventBusProvider, mDataApiProvider);
  }

  @Override
  public void injectMembers(DiaryFragment instance) {  
    // Fails at once on a null fragment instead of on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  /**
   * Sets only mSharedPreferencesApi and leaves the other fields unchanged.
   */
  public static void injectMSharedPreferencesApi(DiaryFragment instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMLocale(DiaryFragment instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMEventBus(DiaryFragment instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMDataApi(DiaryFragment instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
