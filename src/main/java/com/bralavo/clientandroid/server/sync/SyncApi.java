/*
 * Declares the app's server sync operations. The blocking methods sync one data set, or all of
 * them, and throw on failure. The Async variants return at once and pass any failure to the given
 * handler. The forceUpdate flag asks for a sync even when one is not yet due.
 */
package com.bralavo.clientandroid.server.sync;

import android.app.Activity;

import com.bralavo.clientandroid.server.http.HttpErrorHandler;

public interface SyncApi {
    void syncAllAsync(final Activity activity, final HttpErrorHandler errorHandler, final boolean forceUpdate);
    void syncAll(boolean forceUpdate) throws Exception;
    void syncParameters(boolean forceUpdate) throws Exception;
    void syncInsulins(boolean forceUpdate) throws Exception;
    void syncUserProfile(boolean forceUpdate) throws Exception;
    void syncAds(boolean forceUpdate) throws Exception;
    void syncDiaryRecords(boolean forceUpdate) throws Exception;

    void syncDiaryRecordsAsync(final Activity activity, final HttpErrorHandler errorHandler, final boolean forceUpdate);
    void syncUserProfileAsync(final Activity activity, final HttpErrorHandler errorHandler, final boolean forceUpdate);
    void syncAdsAsync(final Activity activity, final HttpErrorHandler errorHandler, final boolean forceUpdate);
}
