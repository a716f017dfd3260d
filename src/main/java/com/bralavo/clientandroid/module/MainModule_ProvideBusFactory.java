package com.bralavo.clientandroid.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bralavo.clientandroid.bus.EventBus;

@SuppressWarnings("unused")
public final class MainModule_ProvideBusFactory implements Factory<EventBus> {
  private final MainModule module;

  public MainModule_ProvideBusFactory(MainModule module) {  
    this.module = module;
  }

  /**
   * The EventBus comes only from the module. This factory adds nothing but the null check, which
   * throws NullPointerException.
   */
  @Override
  public EventBus get() {  
    return Preconditions.checkNotNull(
        module.provideBus(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(MainModule module) {  
    return new MainModule_ProvideBusFactory(module);
  }
}
