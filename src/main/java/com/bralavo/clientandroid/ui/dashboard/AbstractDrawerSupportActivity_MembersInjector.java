/*
 * Fills the five fields that AbstractDrawerSupportActivity inherits from
 * AbstractAuthenticationSupportActivity, using the same five provider types as the base activity's
 * injector. The constructor stores the providers, either directly or through the create factory,
 * and injectMembers then assigns one provider result to each field. Unlike the base injector, it
 * has no static single-field setters.
 */
package com.bralavo.clientandroid.ui.dashboard;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class AbstractDrawerSupportActivity_MembersInjector
    implements MembersInjector<AbstractDrawerSupportActivity> {
  private final Provider<SyncApi> mSyncApiProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<ApplicationMigrator> mApplicationMigratorProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  /**
   * Providers are stored without being called, so a null one fails only when injection runs.
   */
  public AbstractDrawerSupportActivity_MembersInjector(
      Provider<SyncApi> mSyncApiProvider,
      Provider<Locale> mLocaleProvider,
      Provider<ApplicationMigrator> mApplicationMigratorProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    this.mSyncApiProvider = mSyncApiProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mApplicationMigratorProvider = mApplicationMigratorProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
  }

  /**
   * Static factory with the same effect as calling the constructor.
   */
  public static MembersInjector<AbstractDrawerSupportActivity> create(
      Provider<SyncApi> mSyncApiProvider,
      Provider<Locale> mLocaleProvider,
      Provider<ApplicationMigrator> mApplicationMigratorProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new AbstractDrawerSupportActivity_MembersInjector(
        mSyncApiProvider,
        mLocaleProvider,
        mApplicationMigratorProvider,
        mDataApiProvider,
        mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(AbstractDrawerSupportActivity instance) {
    // Null is rejected before any provider runs; each field then gets one result from its
    // provider, in the same order as the base activity's injector, so if a provider throws, the
    // earlier fields are already set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSyncApi = mSyncApiProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mApplicationMigrator = mApplicationMigratorProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
