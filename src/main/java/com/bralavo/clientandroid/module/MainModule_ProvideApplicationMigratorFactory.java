/*
 * Produces an ApplicationMigrator by calling provideApplicationMigrator with a DataApi, a
 * SharedPreferencesApi and a SyncApi taken from three providers at the moment get runs. The
 * constructor and create only store the module and the providers, so dependency lookups wait until
 * an instance is actually requested.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class MainModule_ProvideApplicationMigratorFactory implements Factory<ApplicationMigrator> {
  private final MainModule module;

  private final Provider<DataApi> dataApiProvider;

  private final Provider<SharedPreferencesApi> sharedPreferencesApiProvider;

  private final Provider<SyncApi> syncApiProvider;

  /**
   * No argument is checked here. A null module or provider surfaces as a NullPointerException on
   * the first get.
   */
  public MainModule_ProvideApplicationMigratorFactory(MainModule module,
      Provider<DataApi> dataApiProvider, Provider<SharedPreferencesApi> sharedPreferencesApiProvider,
      Provider<SyncApi> syncApiProvider) {  
    this.module = module;
    this.dataApiProvider = dataApiProvider;
    this.sharedPreferencesApiProvider = sharedPreferencesApiProvider;
    this.syncApiProvider = syncApiProvider;
  }

  @Override
  public ApplicationMigrator get() {  
    // If provideApplicationMigrator returns null, checkNotNull throws with the message below
    // instead of returning the value.
    return Preconditions.checkNotNull(
        module.provideApplicationMigrator(dataApiProvider.get(), sharedPreferencesApiProvider.get(), syncApiProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationMigrator> create(MainModule module,
      Provider<DataApi> dataApiProvider, Provider<SharedPreferencesApi> sharedPreferencesApiProvider,
      Provider<SyncApi> syncApiProvider) {  
    return new MainModule_ProvideApplicationMigratorFactory(module, dataApiProvider, sharedPreferencesApiProvider, syncApiProvider);
  }
}
