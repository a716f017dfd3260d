/*
 * Dagger member injector for ProfileActivity. injectMembers first fills the superclass fields
 * through AbstractAuthenticationSupportActivity_MembersInjector, then ProfileActivity's own four
 * fields. The same providers serve both steps, so each of them except the ApplicationMigrator one
 * is asked for a value twice per injection.
 */
package com.bralavo.clientandroid.ui.profile;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity_MembersInjector;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  /**
   * Each provider is used both for the superclass fields and, except the ApplicationMigrator one,
   * for this class's fields.
   */
  private final Provider<SyncApi> mSyncApiProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<ApplicationMigrator> mApplicationMigratorProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  public ProfileActivity_MembersInjector(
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
   * Factory with the same argument order as the constructor; swapping two providers of the same
   * type would not fail to compile.
   */
  public static MembersInjector<ProfileActivity> create(
      Provider<SyncApi> mSyncApiProvider,
      Provider<Locale> mLocaleProvider,
      Provider<ApplicationMigrator> mApplicationMigratorProvider,
      Provider<DataApi> mDataApiProvider,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    return new ProfileActivity_MembersInjector(
        mSyncApiProvider,
        mLocaleProvider,
        mApplicationMigratorProvider,
        mDataApiProvider,
        mSharedPreferencesApiProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // A null target fails at once, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are set before this class's fields; ApplicationMigrator is needed only for
    // the superclass.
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
    // These values come from fresh get() calls, not the ones given to the superclass, so they are
    // the same objects only if the providers return one shared instance.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mSyncApi = mSyncApiProvider.get();
  }

  /**
   * Each static helper sets a single field from a single provider call.
   */
  public static void injectMSharedPreferencesApi(
      ProfileActivity instance, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMLocale(ProfileActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMDataApi(ProfileActivity instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMSyncApi(ProfileActivity instance, Provider<SyncApi> mSyncApiProvider) {
    instance.mSyncApi = mSyncApiProvider.get();
  }
}
