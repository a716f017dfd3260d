/*
 * Supplies a RateCalc by calling provideRateCalc with a DataApi and a SharedPreferencesApi pulled
 * from two providers each time get runs. The constructor and create just keep the module and the
 * providers, leaving every lookup to get.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unused")
public final class MainModule_ProvideRateCalcFactory implements Factory<RateCalc> {
  private final MainModule module;

  private final Provider<DataApi> dataApiProvider;

  private final Provider<SharedPreferencesApi> sharedPreferencesApiProvider;

  public MainModule_ProvideRateCalcFactory(MainModule module, Provider<DataApi> dataApiProvider,
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider) {  
    this.module = module;
    this.dataApiProvider = dataApiProvider;
    this.sharedPreferencesApiProvider = sharedPreferencesApiProvider;
  }

  @Override
  public RateCalc get() {  
    // Each get makes two provider lookups and one module call. A null RateCalc makes checkNotNull
    // throw a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideRateCalc(dataApiProvider.get(), sharedPreferencesApiProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as calling the constructor.
   */
  public static Factory<RateCalc> create(MainModule module, Provider<DataApi> dataApiProvider,
      Provider<SharedPreferencesApi> sharedPreferencesApiProvider) {  
    return new MainModule_ProvideRateCalcFactory(module, dataApiProvider, sharedPreferencesApiProvider);
  }
}
