/*
 * Supplies the SyncApi that provideServerApi builds from seven dependencies: the users, diary and
 * ads services, a DataApi, a SharedPreferencesApi, a Locale and an EventBus. All seven are drawn
 * from their providers in that order each time get runs. The module method's result passes through
 * checkNotNull, which throws a NullPointerException on null. Nothing is cached here, so repeated
 * get calls repeat all seven lookups and the module call.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.server.http.AdsService;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

/**
 * Its product type is SyncApi, the return type of provideServerApi.
 */
@SuppressWarnings("unused")
public final class MainModule_ProvideServerApiFactory implements Factory<SyncApi> {
  private final MainModule module;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<DiaryService> diaryServiceProvider;

  private final Provider<AdsService> adsServiceProvider;

  private final Provider<DataApi> dataApiProvider;

  private final Provider<SharedPreferencesApi> sharedPreferencesApiProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<EventBus> busProvider;

  /**
   * Only keeps the module and the seven providers; none of them is asked for a value until get.
   */
  public MainModule_ProvideServerApiFactory(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<DiaryService> diaryServiceProvider,
      Provider<AdsService> adsServiceProvider, Provider<DataApi> dataApiProvider,
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider, Provider<Locale> localeProvider,
      Provider<EventBus> busProvider) {  
    this.module = module;
    this.usersServiceProvider = usersServiceProvider;
    this.diaryServiceProvider = diaryServiceProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.dataApiProvider = dataApiProvider;
    this.sharedPreferencesApiProvider = sharedPreferencesApiProvider;
    this.localeProvider = localeProvider;
    this.busProvider = busProvider;
  }

  @Override
  public SyncApi get() {  
    // For example, three get calls make twenty-one provider lookups and three provideServerApi
    // calls.
    return Preconditions.checkNotNull(
        module.provideServerApi(usersServiceProvider.get(), diaryServiceProvider.get(), adsServiceProvider.get(), dataApiProvider.get(), sharedPreferencesApiProvider.get(), localeProvider.get(), busProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static counterpart of the constructor, taking the providers in the same order.
   */
  public static Factory<SyncApi> create(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<DiaryService> diaryServiceProvider,
      Provider<AdsService> adsServiceProvider, Provider<DataApi> dataApiProvider,
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider, Provider<Locale> localeProvider,
      Provider<EventBus> busProvider) {  
    return new MainModule_ProvideServerApiFactory(module, usersServiceProvider, diaryServiceProvider, adsServiceProvider, dataApiProvider, sharedPreferencesApiProvider, localeProvider, busProvider);
  }
}
