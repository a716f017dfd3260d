/*
 * Runs a fixed series of MainModule methods on a given module, passing each one values drawn from
 * eleven providers that the constructor or create stores. Nothing happens until injectMembers is
 * called. It rejects a null module, then calls nine module methods in a set order, fetching each
 * argument from its provider as that call is made. The results of the module methods are not kept
 * or returned.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.server.http.AdsService;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.WebImageLoader;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

import retrofit.RestAdapter;

@SuppressWarnings("unused")
public final class MainModule_MembersInjector implements MembersInjector<MainModule> {
  /**
   * Read twice per injection, once for adsProvider and once for provideServerApi, so each of those
   * calls gets its own provider lookup.
   */
  private final Provider<DataApi> dataApiProvider;

  private final Provider<WebImageLoader> webImageLoaderProvider;

  private final Provider<SyncApi> syncApiProvider;

  /**
   * Asked four times per injection: by provideServerApi and by the diary, ads and reports service
   * methods.
   */
  private final Provider<UsersService> usersServiceProvider;

  private final Provider<DiaryService> diaryServiceProvider;

  private final Provider<AdsService> adsServiceProvider;

  private final Provider<SharedPreferencesApi> sharedPreferencesApiProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<EventBus> busProvider;

  /**
   * Feeds the four service-building calls. It is separate from the module's own restAdapter
   * method, whose result injectMembers ignores.
   */
  private final Provider<RestAdapter> restAdapterProvider;

  private final Provider<DBHelper> dbHelperProvider;

  /**
   * Stores the providers without checking them, so a null provider only fails later, when
   * injectMembers calls get on it.
   */
  public MainModule_MembersInjector(Provider<DataApi> dataApiProvider,
      Provider<WebImageLoader> webImageLoaderProvider, Provider<SyncApi> syncApiProvider,
      Provider<UsersService> usersServiceProvider, Provider<DiaryService> diaryServiceProvider,
      Provider<AdsService> adsServiceProvider,
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider, Provider<Locale> localeProvider,
      Provider<EventBus> busProvider, Provider<RestAdapter> restAdapterProvider,
      Provider<DBHelper> dbHelperProvider) {  
    this.dataApiProvider = dataApiProvider;
    this.webImageLoaderProvider = webImageLoaderProvider;
    this.syncApiProvider = syncApiProvider;
    this.usersServiceProvider = usersServiceProvider;
    this.diaryServiceProvider = diaryServiceProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.sharedPreferencesApiProvider = sharedPreferencesApiProvider;
    this.localeProvider = localeProvider;
    this.busProvider = busProvider;
    this.restAdapterProvider = restAdapterProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Does the same as the constructor, exposed as a static method that returns the MembersInjector
   * interface type.
   */
  public static MembersInjector<MainModule> create(Provider<DataApi> dataApiProvider,
      Provider<WebImageLoader> webImageLoaderProvider, Provider<SyncApi> syncApiProvider,
      Provider<UsersService> usersServiceProvider, Provider<DiaryService> diaryServiceProvider,
      Provider<AdsService> adsServiceProvider,
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider, Provider<Locale> localeProvider,
      Provider<EventBus> busProvider, Provider<RestAdapter> restAdapterProvider,
      Provider<DBHelper> dbHelperProvider) {  
    return new MainModule_MembersInjector(dataApiProvider, webImageLoaderProvider, syncApiProvider, usersServiceProvider, diaryServiceProvider, adsServiceProvider, sharedPreferencesApiProvider, localeProvider, busProvider, restAdapterProvider, dbHelperProvider);
  }

  @Override
  public void injectMembers(MainModule instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Called with no arguments and its return value dropped, so any work it does happens only as a
    // side effect.
    instance.restAdapter();
    // Java evaluates arguments left to right, so the data, image loader and sync providers are
    // asked in that order before adsProvider runs.
    instance.adsProvider(dataApiProvider.get(), webImageLoaderProvider.get(), syncApiProvider.get());
    // Makes seven lookups in one call. Across the whole method there are eighteen get calls,
    // because dataApiProvider, usersServiceProvider and restAdapterProvider are read more than
    // once.
    instance.provideServerApi(usersServiceProvider.get(), diaryServiceProvider.get(), adsServiceProvider.get(), dataApiProvider.get(), sharedPreferencesApiProvider.get(), localeProvider.get(), busProvider.get());
    instance.provideDiaryService(usersServiceProvider.get(), restAdapterProvider.get());
    instance.provideAdsService(usersServiceProvider.get(), restAdapterProvider.get());
    instance.provideReportsService(usersServiceProvider.get(), restAdapterProvider.get());
    instance.provideUsersService(restAdapterProvider.get());
    instance.provideDataApi(dbHelperProvider.get());
    instance.provideSharedPreferencesApi();
  }
}
