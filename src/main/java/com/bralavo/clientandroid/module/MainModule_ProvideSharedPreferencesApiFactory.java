/*
 * Returns the SharedPreferencesApi that provideSharedPreferencesApi creates, calling it with no
 * arguments on every get and throwing a NullPointerException if it returns null.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unused")
public final class MainModule_ProvideSharedPreferencesApiFactory implements Factory<SharedPreferencesApi> {
  private final MainModule module;

  public MainModule_ProvideSharedPreferencesApiFactory(MainModule module) {  
    this.module = module;
  }

  @Override
  public SharedPreferencesApi get() {  
    // No caching is done here, so whether callers share one instance depends on the module method.
    return Preconditions.checkNotNull(
        module.provideSharedPreferencesApi(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesApi> create(MainModule module) {  
    return new MainModule_ProvideSharedPreferencesApiFactory(module);
  }
}
