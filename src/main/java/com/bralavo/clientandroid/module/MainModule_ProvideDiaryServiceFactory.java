/*
 * Creates a DiaryService on each get by giving provideDiaryService a UsersService and a
 * RestAdapter fetched from their providers at that moment. checkNotNull turns a null result into a
 * NullPointerException.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.UsersService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RestAdapter;

@SuppressWarnings("unused")
public final class MainModule_ProvideDiaryServiceFactory implements Factory<DiaryService> {
  private final MainModule module;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<RestAdapter> restAdapterProvider;

  /**
   * Only stores the module and the providers; nothing is requested from them until get runs.
   */
  public MainModule_ProvideDiaryServiceFactory(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<RestAdapter> restAdapterProvider) {  
    this.module = module;
    this.usersServiceProvider = usersServiceProvider;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public DiaryService get() {  
    // Arguments are fetched left to right, so the UsersService lookup happens before the
    // RestAdapter lookup.
    return Preconditions.checkNotNull(
        module.provideDiaryService(usersServiceProvider.get(), restAdapterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DiaryService> create(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<RestAdapter> restAdapterProvider) {  
    return new MainModule_ProvideDiaryServiceFactory(module, usersServiceProvider, restAdapterProvider);
  }
}
