/*
 * Supplies an InsulinCalc by calling provideActiveInsulinCalc on the stored module; a null result
 * makes checkNotNull throw a NullPointerException with the given message.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unused")
public final class MainModule_ProvideActiveInsulinCalcFactory implements Factory<InsulinCalc> {
  private final MainModule module;

  public MainModule_ProvideActiveInsulinCalcFactory(MainModule module) {  
    this.module = module;
  }

  @Override
  public InsulinCalc get() {  
    // Each get call invokes the module method again, so whether instances are shared is up to the
    // module.
    return Preconditions.checkNotNull(
        module.provideActiveInsulinCalc(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InsulinCalc> create(MainModule module) {  
    return new MainModule_ProvideActiveInsulinCalcFactory(module);
  }
}
