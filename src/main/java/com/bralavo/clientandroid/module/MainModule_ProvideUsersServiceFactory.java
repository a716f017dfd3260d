/*
 * Builds a UsersService by passing the RestAdapter from its provider to provideUsersService on
 * each get, with checkNotNull turning a null result into a NullPointerException.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.server.http.UsersService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RestAdapter;

@SuppressWarnings("unused")
public final class MainModule_ProvideUsersServiceFactory implements Factory<UsersService> {
  private final MainModule module;

  private final Provider<RestAdapter> restAdapterProvider;

  public MainModule_ProvideUsersServiceFactory(MainModule module,
      Provider<RestAdapter> restAdapterProvider) {  
    this.module = module;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public UsersService get() {  
    // Each get makes one RestAdapter lookup and one module call; nothing from earlier calls is
    // reused here.
    return Preconditions.checkNotNull(
        module.provideUsersService(restAdapterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static form of the constructor.
   */
  public static Factory<UsersService> create(MainModule module,
      Provider<RestAdapter> restAdapterProvider) {  
    return new MainModule_ProvideUsersServiceFactory(module, restAdapterProvider);
  }
}
