/*
 * Injects an EditDiaryRecordActivity from six providers. The fields the activity inherits from
 * AbstractAuthenticationSupportActivity are set first, through that class's static helpers, and
 * then the activity's own fields are set. The application migrator goes only to the base class.
 * The static methods each set one field, for callers that need a single field injected.
 */
package com.bralavo.clientandroid.ui.editrecord;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity_MembersInjector;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

/**
 * One provider per dependency; the same provider object feeds both the base-class field and the
 * activity field that share a name.
 */
public final class EditDiaryRecordActivity_MembersInjector implements MembersInjector<EditDiaryRecordActivity> {
  private final Provider<SyncApi> mSyncApiProvider;

  private final Provider<Locale> mLocaleProvider;

  private final Provider<ApplicationMigrator> mApplicationMigratorProvider;

  private final Provider<DataApi> mDataApiProvider;

  private final Provider<SharedPreferencesApi> mSharedPreferencesApiProvider;

  private final Provider<EventBus> mMessageBusProvider;

  public EditDiaryRecordActivity_MembersInjector(Provider<SyncApi> mSyncApiProvider,
      Provider<Locale> mLocaleProvider, Provider<ApplicationMigrator> mApplicationMigratorProvider,
      Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mMessageBusProvider) {
    this.mSyncApiProvider = mSyncApiProvider;
    this.mLocaleProvider = mLocaleProvider;
    this.mApplicationMigratorProvider = mApplicationMigratorProvider;
    this.mDataApiProvider = mDataApiProvider;
    this.mSharedPreferencesApiProvider = mSharedPreferencesApiProvider;
    this.mMessageBusProvider = mMessageBusProvider;
  }

  public static MembersInjector<EditDiaryRecordActivity> create(Provider<SyncApi> mSyncApiProvider,
      Provider<Locale> mLocaleProvider, Provider<ApplicationMigrator> mApplicationMigratorProvider,
      Provider<DataApi> mDataApiProvider, Provider<SharedPreferencesApi> mSharedPreferencesApiProvider,
      Provider<EventBus> mMessageBusProvider) {
    return new EditDiaryRecordActivity_MembersInjector(mSyncApiProvider, mLocaleProvider, mApplicationMigratorProvider, mDataApiProvider, mSharedPreferencesApiProvider, mMessageBusProvider);
  }

  /**
   * A provider is asked once for each field it fills. For the sync API, locale, data API and
   * shared preferences, get() therefore runs twice per injection, and whether both fields hold the
   * same object depends on how that provider hands out instances.
   */
  @Override
  public void injectMembers(EditDiaryRecordActivity instance) {
    // A null target fails here with a NullPointerException, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The inherited fields are set through the base class's helpers before this class's own
    // fields.
    AbstractAuthenticationSupportActivity_MembersInjector.injectMSyncApi(instance, mSyncApiProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMLocale(instance, mLocaleProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMApplicationMigrator(instance, mApplicationMigratorProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMDataApi(instance, mDataApiProvider);
    AbstractAuthenticationSupportActivity_MembersInjector.injectMSharedPreferencesApi(instance, mSharedPreferencesApiProvider);
    // These assignments target the fields declared in EditDiaryRecordActivity itself, which its
    // own methods read.
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
    instance.mMessageBus = mMessageBusProvider.get();
    instance.mLocale = mLocaleProvider.get();
    instance.mDataApi = mDataApiProvider.get();
    instance.mSyncApi = mSyncApiProvider.get();
  }

  /**
   * Like the other single-field helpers, this one makes no null check on instance, so a null
   * target fails at the field write.
   */
  public static void injectMSharedPreferencesApi(EditDiaryRecordActivity instance,
      Provider<SharedPreferencesApi> mSharedPreferencesApiProvider) {
    instance.mSharedPreferencesApi = mSharedPreferencesApiProvider.get();
  }

  public static void injectMMessageBus(EditDiaryRecordActivity instance,
      Provider<EventBus> mMessageBusProvider) {
    instance.mMessageBus = mMessageBusProvider.get();
  }

  public static void injectMLocale(EditDiaryRecordActivity instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }

  public static void injectMDataApi(EditDiaryRecordActivity instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }

  public static void injectMSyncApi(EditDiaryRecordActivity instance, Provider<SyncApi> mSyncApiProvider) {
    instance.mSyncApi = mSyncApiProvider.get();
  }
}
