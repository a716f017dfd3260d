/*
 * Fills the injected fields of AnalyticsActivity using Dagger providers. It holds six providers.
 * injectMembers first sets the inherited fields through
 * AbstractAuthenticationSupportActivity_MembersInjector and then sets the activity's own
 * mReportsService and mLocale. One Locale provider feeds both the inherited locale field and this
 * class's mLocale, and get() is called once for each.
 */
package com.bralavo.clientandroid.ui.analytics;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.http.ReportsService;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity_MembersInjector;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class AnalyticsActivity_MembersInjector implements MembersInjector<AnalyticsActivity> {
  private final Provider<ReportsService> mReportsServiceProvider;
  private final Provider<Locale> mLocaleProvider;

  /**
   * The parameter order must match create, which passes its arguments straight through; the Locale
   * provider is shared by the superclass and the subclass.
   */
  public AnalyticsActivity_MembersInjector(Provider<SyncApi> mSyncApiProvider, Provider<Locale> mLocaleProvider, Provider<ApplicationMigrator> mApplicationMigratorProvider, Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<ReportsService> mReportsServiceProvider) {
    this.mSyncApiProvider = mSyncApiProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mApplicationMigratorProvider = mApplicationMigratorProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mReportsServiceProvider = mReportsServiceProvider;
  }

  private final Provider<ApplicationMigrator> mApplicationMigratorProvider;
  private final Provider<DataApi> mDataApiProvider;
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public static MembersInjector<AnalyticsActivity> create(Provider<SyncApi> mSyncApiProvider, Provider<Locale> mLocaleProvider, Provider<ApplicationMigrator> mApplicationMigratorProvider, Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider, Provider<ReportsService> mReportsServiceProvider) {  
      return new AnalyticsActivity_MembersInjector(mSyncApiProvider, mLocaleProvider, mApplicationMigratorProvider, mDataApiProvider, mSharedPreferencesApiProvider, mReportsServiceProvider);
  }

  @Override
  public void injectMembers(AnalyticsActivity instance) {
    // Fails fast with a message instead of failing later on a field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set before the activity's own, using the same static helpers the
    // superclass injector provides.
    AbstractAuthenticationSupportActivity_MembersInjector.injectMSyncApi(instance, mSyncApiProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMLocale(instance, mLocaleProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMApplicationMigrator(instance, mApplicationMigratorProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMDataApi(instance, mDataApiProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMSharedPreferencesApi(instance, mSharedPreferencesApiProvider);
    instance.mReportsService = mReportsServiceProvider.get();
    // Calls the Locale provider again instead of reusing the value passed to injectMLocale above.
    instance.mLocale = mLocaleProvider.get();
  }

  private final Provider<SyncApi> mSyncApiProvider;

  /**
   * Static helpers that set a single field with one get() call, independent of injectMembers.
   */
  public static void injectMReportsService(AnalyticsActivity instance, Provider<ReportsService> mReportsServiceProvider) {
    instance.mReportsService = mReportsServiceProvider.get();
  }

  public static void injectMLocale(AnalyticsActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }
}
