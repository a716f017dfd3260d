/*
 * Hands out the Locale returned by the module's provideLocale, calling that method on every get
 * and throwing a NullPointerException when it returns null.
 */
package com.bralavo.clientandroid.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Locale;

@SuppressWarnings("unused")
public final class MainModule_ProvideLocaleFactory implements Factory<Locale> {
  private final MainModule module;

  public MainModule_ProvideLocaleFactory(MainModule module) {  
    this.module = module;
  }

  @Override
  public Locale get() {  
    return Preconditions.checkNotNull(
        module.provideLocale(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The static form of the constructor; the module is stored as given.
   */
  public static Factory<Locale> create(MainModule module) {  
    return new MainModule_ProvideLocaleFactory(module);
  }
}
