/*
 * Supplies a WebImageLoader from provideWebImageLoader on the stored module, calling it again on
 * every get and throwing a NullPointerException if it returns null.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.server.http.WebImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unused")
public final class MainModule_ProvideWebImageLoaderFactory implements Factory<WebImageLoader> {
  private final MainModule module;

  /**
   * Keeps the module without checking it, so a null module fails only when get is called.
   */
  public MainModule_ProvideWebImageLoaderFactory(MainModule module) {  
    this.module = module;
  }

  @Override
  public WebImageLoader get() {  
    return Preconditions.checkNotNull(
        module.provideWebImageLoader(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WebImageLoader> create(MainModule module) {  
    return new MainModule_ProvideWebImageLoaderFactory(module);
  }
}
