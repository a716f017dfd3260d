/*
 * Fills the two injected fields of a SearchSuggestionsProvider, the event bus and the data API,
 * from the providers passed in at construction. injectMembers sets both fields at once and rejects
 * a null target, while the static helpers each set one field from a provider the caller supplies.
 */
package com.bralavo.clientandroid.ui.diary;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSuggestionsProvider_MembersInjector implements MembersInjector<SearchSuggestionsProvider> {
  private final Provider<EventBus> mBusProvider;

  private final Provider<DataApi> mDataApiProvider;

  public SearchSuggestionsProvider_MembersInjector(Provider<EventBus> mBusProvider,
      Provider<DataApi> mDataApiProvider) {
    this.mBusProvider = mBusProvider;
    this.mDataApiProvider = mDataApiProvider;
  }

  public static MembersInjector<SearchSuggestionsProvider> create(Provider<EventBus> mBusProvider,
      Provider<DataApi> mDataApiProvider) {
    return new SearchSuggestionsProvider_MembersInjector(mBusProvider, mDataApiProvider);
  }

  @Override
  public void injectMembers(SearchSuggestionsProvider instance) {
    // A null target fails here with a NullPointerException, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBus = mBusProvider.get();
    instance.mDataApi = mDataApiProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field helpers make no null check on instance, so a null
   * target fails at the field write.
   */
  public static void injectMBus(SearchSuggestionsProvider instance, Provider<EventBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMDataApi(SearchSuggestionsProvider instance, Provider<DataApi> mDataApiProvider) {
    instance.mDataApi = mDataApiProvider.get();
  }
}
