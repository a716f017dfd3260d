/*
 * Produces a DataApi by passing the DBHelper from its provider to provideDataApi each time get is
 * called, with checkNotNull rejecting a null result.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.db.DataApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class MainModule_ProvideDataApiFactory implements Factory<DataApi> {
  private final MainModule module;

  private final Provider<DBHelper> dbHelperProvider;

  public MainModule_ProvideDataApiFactory(MainModule module, Provider<DBHelper> dbHelperProvider) {  
    this.module = module;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public DataApi get() {  
    // The DBHelper provider is asked on every call, so two get calls mean two helper lookups and
    // two provideDataApi calls.
    return Preconditions.checkNotNull(
        module.provideDataApi(dbHelperProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataApi> create(MainModule module, Provider<DBHelper> dbHelperProvider) {  
    return new MainModule_ProvideDataApiFactory(module, dbHelperProvider);
  }
}
