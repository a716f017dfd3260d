/*
 * Builds an AdsService on each get call by handing a UsersService and a RestAdapter, both taken
 * fresh from their providers, to the module's provideAdsService. A null result is turned into a
 * NullPointerException by checkNotNull.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.server.http.AdsService;
import com.bralavo.clientandroid.server.http.UsersService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RestAdapter;

@SuppressWarnings("unused")
public final class MainModule_ProvideAdsServiceFactory implements Factory<AdsService> {
  private final MainModule module;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<RestAdapter> restAdapterProvider;

  public MainModule_ProvideAdsServiceFactory(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<RestAdapter> restAdapterProvider) {  
    this.module = module;
    this.usersServiceProvider = usersServiceProvider;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public AdsService get() {  
    // The users provider is asked before the RestAdapter provider, following argument order.
    return Preconditions.checkNotNull(
        module.provideAdsService(usersServiceProvider.get(), restAdapterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static shortcut for the constructor, which also stores the arguments without checking them.
   */
  public static Factory<AdsService> create(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<RestAdapter> restAdapterProvider) {  
    return new MainModule_ProvideAdsServiceFactory(module, usersServiceProvider, restAdapterProvider);
  }
}
