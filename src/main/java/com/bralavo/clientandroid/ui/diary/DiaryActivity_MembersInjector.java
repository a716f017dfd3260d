/*
 * Fills the injected fields of a DiaryActivity from five providers. First the fields declared in
 * the authentication-support base activity are set through that class's static helpers, then the
 * activity's own locale, shared-preferences and data API fields. The Locale, DataApi and
 * SharedPreferencesApi providers are each asked twice per injection, once for the base field and
 * once for the activity's field. So both fields hold the same instance only if the provider
 * returns the same object each time. The static inject methods each set one activity field from
 * one provider.
 */
package com.bralavo.clientandroid.ui.diary;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity_MembersInjector;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class DiaryActivity_MembersInjector implements MembersInjector<DiaryActivity> {
  private final Provider<SyncApi> mSyncApiProvider;
  private final Provider<Locale> mLocaleProvider;
  private final Provider<ApplicationMigrator> mApplicationMigratorProvider;
  private final Provider<DataApi> mDataApiProvider;
  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public DiaryActivity_MembersInjector(Provider<SyncApi> mSyncApiProvider,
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
   * Static factory that passes the five providers straight to the constructor.
   */
  public static MembersInjector<DiaryActivity> create(
      Provider<SyncApi> mSyncApiProvider,
      Provider<Locale> mLocaleProvider,
      Provider<ApplicationMigrator> mApplicationMigratorProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new DiaryActivity_MembersInjector(
        mSyncApiProvider,
        mLocaleProvider,
        mApplicationMigratorProvider,
        mDataApiProvider,
        mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(DiaryActivity instance) {
    // Fails before any provider is queried, so no field is set on a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled first, then the fields DiaryActivity declares itself.
    AbstractAuthenticationSupportActivity_MembersInjector.injectMSyncApi(
      instance, mSyncApiProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMLocale(
      instance, mLocaleProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMApplicationMigrator(
      instance, mApplicationMigratorProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMDataApi(
      instance, mDataApiProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMSharedPreferencesApi(
      instance, mSharedPreferencesApiProvider);
    // These get() calls are separate from the ones made for the base-class fields above.
    instance.mLocale = mLocaleProvider.get();
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  /**
   * Sets only the activity's own mLocale and leaves the base-class field untouched.
   */
  public static void injectMLocale(DiaryActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMSharedPreferencesApi(DiaryActivity instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMDataApi(DiaryActivity instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
