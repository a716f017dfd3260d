/*
 * Builds a ReportsService by passing a UsersService and a RestAdapter from their providers to
 * provideReportsService on every get call, rejecting a null result through checkNotNull.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.server.http.ReportsService;
import com.bralavo.clientandroid.server.http.UsersService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.RestAdapter;

@SuppressWarnings("unused")
public final class MainModule_ProvideReportsServiceFactory implements Factory<ReportsService> {
  private final MainModule module;

  private final Provider<UsersService> usersServiceProvider;

  private final Provider<RestAdapter> restAdapterProvider;

  /**
   * Stores its arguments without checking them, so a null provider fails with a
   * NullPointerException on the first get.
   */
  public MainModule_ProvideReportsServiceFactory(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<RestAdapter> restAdapterProvider) {  
    this.module = module;
    this.usersServiceProvider = usersServiceProvider;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public ReportsService get() {  
    // The UsersService provider is asked first, then the RestAdapter provider, matching argument
    // order.
    return Preconditions.checkNotNull(
        module.provideReportsService(usersServiceProvider.get(), restAdapterProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static shortcut that returns the Factory interface type.
   */
  public static Factory<ReportsService> create(MainModule module,
      Provider<UsersService> usersServiceProvider, Provider<RestAdapter> restAdapterProvider) {  
    return new MainModule_ProvideReportsServiceFactory(module, usersServiceProvider, restAdapterProvider);
  }
}
