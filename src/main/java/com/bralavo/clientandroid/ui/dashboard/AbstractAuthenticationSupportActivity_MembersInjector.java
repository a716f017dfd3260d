/*
 * Fills the five injected fields of AbstractAuthenticationSupportActivity from providers, so each
 * injected instance receives the sync API, locale, migrator, data API and preferences API that the
 * providers return at that moment. injectMembers sets all five in one call, while each static
 * injectM method sets a single field from the provider it is handed. The providers are fixed at
 * construction, either directly or through the create factory.
 */
package com.bralavo.clientandroid.ui.dashboard;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so whether two activities share an object depends on each
 * provider, not on this class.
 */
public final class AbstractAuthenticationSupportActivity_MembersInjector
    implements MembersInjector<AbstractAuthenticationSupportActivity> {
  private final Provider<SyncApi> mSyncApiProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<ApplicationMigrator> mApplicationMigratorProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  /**
   * Providers are stored as given and none is called until injection, so a null provider fails
   * only when injection runs.
   */
  public AbstractAuthenticationSupportActivity_MembersInjector(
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
  public static MembersInjector<AbstractAuthenticationSupportActivity> create(
      Provider<SyncApi> mSyncApiProvider,
      Provider<Locale> mLocaleProvider,
      Provider<ApplicationMigrator> mApplicationMigratorProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new AbstractAuthenticationSupportActivity_MembersInjector(
        mSyncApiProvider,
        mLocaleProvider,
        mApplicationMigratorProvider,
        mDataApiProvider,
        mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(AbstractAuthenticationSupportActivity instance) {
    // A null activity is rejected with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order; if a provider throws, the fields before it are
    // already set and the rest keep their earlier values.
    instance.mSyncApi = mSyncApiProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mApplicationMigrator = mApplicationMigratorProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  /**
   * Each single-field setter calls its provider once and has no null check, so a null instance
   * throws NullPointerException on the assignment.
   */
  public static void injectMSyncApi(
      AbstractAuthenticationSupportActivity instance, Provider<SyncApi> mSyncApiProvider) {
    instance.mSyncApi = mSyncApiProvider.get();
  }

  public static void injectMLocale(
      AbstractAuthenticationSupportActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMApplicationMigrator(
      AbstractAuthenticationSupportActivity instance,
      Provider<ApplicationMigrator> mApplicationMigratorProvider) {
    instance.mApplicationMigrator = mApplicationMigratorProvider.get();
  }

  public static void injectMDataApi(
      AbstractAuthenticationSupportActivity instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMSharedPreferencesApi(
      AbstractAuthenticationSupportActivity instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }
}
