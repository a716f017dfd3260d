/*
 * Dagger member injector for BasalInsulinPreference, filling its mLocale field from a Locale
 * provider.
 */
package com.bralavo.clientandroid.ui.profile.views.insulintypes;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class BasalInsulinPreference_MembersInjector implements MembersInjector<BasalInsulinPreference> {
  private final Provider<Locale> mLocaleProvider;

  public BasalInsulinPreference_MembersInjector(Provider<Locale> mLocaleProvider) {
    this.mLocaleProvider = mLocaleProvider;
  }

  public static MembersInjector<BasalInsulinPreference> create(Provider<Locale> mLocaleProvider) {
      return new BasalInsulinPreference_MembersInjector(mLocaleProvider);
  }

  @Override
  public void injectMembers(BasalInsulinPreference instance) {
    // Rejects a null target with a NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocale = mLocaleProvider.get();
  }

  /**
   * Static variant with no null check; each call asks the provider for a fresh Locale.
   */
  public static void injectMLocale(BasalInsulinPreference instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }
}
