/*
 * Asynchronous ad source that reports a loaded ad through a callback.
 */
package com.bralavo.clientandroid.ui.ads;

public interface AdsProvider {
    void provideAdd(OnAdsLoadedCallback listener);

    public interface OnAdsLoadedCallback {
        void onAdsLoaded(Add add);
    }
}
