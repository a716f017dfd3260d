/*
 * Dagger member injector for BolusInsulinPreference, filling its mLocale field from a Locale
 * provider.
 */
package com.bralavo.clientandroid.ui.profile.views.insulintypes;

import dagger.MembersInjector;

import java.util.Locale;

import javax.inject.Provider;

public final class BolusInsulinPreference_MembersInjector implements MembersInjector<BolusInsulinPreference> {
  private final Provider<Locale> mLocaleProvider;

  public BolusInsulinPreference_MembersInjector(Provider<Locale> mLocaleProvider) {
    this.mLocaleProvider = mLocaleProvider;
  }

  public static MembersInjector<BolusInsulinPreference> create(Provider<Locale> mLocaleProvider) {
      return new BolusInsulinPreference_MembersInjector(mLocaleProvider);
  }

  @Override
  public void injectMembers(BolusInsulinPreference instance) {
    // Rejects a null target with a NullPointerException before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLocale = mLocaleProvider.get();
  }

  /**
   * Static variant with no null check; each call asks the provider for a fresh Locale.
   */
  public static void injectMLocale(BolusInsulinPreference instance, Provider<Locale> mLocaleProvider) {
    instance.mLocale = mLocaleProvider.get();
  }
}
