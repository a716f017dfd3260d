/*
 * Fills DashboardActivity's injected fields from five providers. injectMembers writes SyncApi,
 * Locale, DataApi and SharedPreferencesApi twice: once through a cast into
 * AbstractAuthenticationSupportActivity and once into the activity's own fields. It also sets an
 * inherited migrator field. create only wraps the constructor, and each static inject method sets
 * a single field on the activity's own declarations.
 */
package com.bralavo.clientandroid.ui.dashboard;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class DashboardActivity_MembersInjector
        implements MembersInjector<DashboardActivity> {
  private final Provider<SyncApi> mSyncApiProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<ApplicationMigrator> mApplicationMigratorProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  /**
   * The providers are only stored here; no value is fetched until injection.
   */
  public DashboardActivity_MembersInjector(Provider<SyncApi> mSyncApiProvider, Provider<Locale> mLocaleProvider, Provider<ApplicationMigrator> mApplicationMigratorProvider, Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    this.mSyncApiProvider = mSyncApiProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mApplicationMigratorProvider = mApplicationMigratorProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  public static MembersInjector<DashboardActivity> create(Provider<SyncApi> mSyncApiProvider, Provider<Locale> mLocaleProvider, Provider<ApplicationMigrator> mApplicationMigratorProvider, Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new DashboardActivity_MembersInjector(mSyncApiProvider, mLocaleProvider, mApplicationMigratorProvider, mDataApiProvider, mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(DashboardActivity instance) {
    // Fails right away, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass declares fields of the same names, which are hidden here
    ((AbstractAuthenticationSupportActivity) instance).mSyncApi = mSyncApiProvider.get();
    ((AbstractAuthenticationSupportActivity) instance).mLocale = mLocaleProvider.get();
    // DashboardActivity declares no field with this name, so this assignment sets the inherited
    // one.
    instance.mApplicationMigrator = mApplicationMigratorProvider.get();
    ((AbstractAuthenticationSupportActivity) instance).mDataApi = mDataApiProvider.get();
    ((AbstractAuthenticationSupportActivity) instance).mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    // Each get() is a separate call, so the activity's field and the superclass's field get the
    // same object only if the provider hands back a shared instance.
    instance.mSyncApi = mSyncApiProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mLocale = mLocaleProvider.get();
  }

  /**
   * These helpers set only the field DashboardActivity declares, leaving the superclass field of
   * the same name unchanged; a null instance throws NullPointerException when the field is
   * accessed.
   */
  public static void injectMSyncApi(DashboardActivity instance, Provider<SyncApi> mSyncApiProvider) {
    instance.mSyncApi = mSyncApiProvider.get();
  }

  public static void injectMDataApi(DashboardActivity instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMSharedPreferencesApi(DashboardActivity instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMLocale(DashboardActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }
}
