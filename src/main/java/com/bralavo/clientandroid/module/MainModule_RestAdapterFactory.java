/*
 * Returns the RestAdapter from the module's restAdapter method, invoked afresh on each get, with
 * checkNotNull throwing a NullPointerException on a null result.
 */
package com.bralavo.clientandroid.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit.RestAdapter;

@SuppressWarnings("unused")
public final class MainModule_RestAdapterFactory implements Factory<RestAdapter> {
  private final MainModule module;

  public MainModule_RestAdapterFactory(MainModule module) {  
    this.module = module;
  }

  @Override
  public RestAdapter get() {  
    // The method takes no arguments, so no providers are consulted.
    return Preconditions.checkNotNull(
        module.restAdapter(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestAdapter> create(MainModule module) {  
    return new MainModule_RestAdapterFactory(module);
  }
}
