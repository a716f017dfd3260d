/*
 * Provider for AdsProvider. On each get it pulls the current DataApi, WebImageLoader and SyncApi
 * from their providers and passes them to MainModule.adsProvider. It keeps no instance of its own,
 * so every call reaches the module method again.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.server.http.WebImageLoader;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.ui.ads.AdsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_AdsProviderFactory implements Factory<AdsProvider> {
  private final MainModule module;
  private final Provider<DataApi> dataApiProvider;
  private final Provider<WebImageLoader> webImageLoaderProvider;
  private final Provider<SyncApi> syncApiProvider;

  public MainModule_AdsProviderFactory(MainModule module, Provider<DataApi> dataApiProvider, Provider<WebImageLoader> webImageLoaderProvider, Provider<SyncApi> syncApiProvider) {  
    this.module = module;
    this.dataApiProvider = dataApiProvider;
    this.webImageLoaderProvider = webImageLoaderProvider;
    this.syncApiProvider = syncApiProvider;
  }

  @Override public AdsProvider get() {  
    // A null from the module method throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(module.adsProvider(dataApiProvider.get(), webImageLoaderProvider.get(), syncApiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; the providers are stored and not called until get.
   */
  public static Factory<AdsProvider> create(MainModule module, Provider<DataApi> dataApiProvider, Provider<WebImageLoader> webImageLoaderProvider, Provider<SyncApi> syncApiProvider) {  
    return new MainModule_AdsProviderFactory(module, dataApiProvider, webImageLoaderProvider, syncApiProvider);
  }
}
