/*
 * Picks one stored ad per request off the main thread. It syncs ads, loads them from the database,
 * chooses the least recently shown one, downloads its image and stamps the ad as shown before
 * saving it. The result is delivered to the callback on the main thread, and any failure is only
 * logged.
 */
package com.bralavo.clientandroid.ui.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.Ads;
import com.bralavo.clientandroid.server.http.WebImageLoader;
import com.bralavo.clientandroid.server.sync.SyncApi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.ObjectUtils;
import org.joda.time.DateTimeZone;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdsProviderImpl implements AdsProvider {

    final Context mContext;
    final DataApi mDataApi;
    final WebImageLoader mWebImageLoader;
    final SyncApi mSyncApi;

    public AdsProviderImpl(Context context, DataApi dataApi, WebImageLoader webImageLoader, SyncApi syncApi) {
        mContext = context;
        mDataApi = dataApi;
        mWebImageLoader = webImageLoader;
        mSyncApi = syncApi;
    }

    @Override
    public void provideAdd(final OnAdsLoadedCallback onAdsLoadedCallback) {
        Observable.fromCallable(new Callable<Add>() {
            @Override
            public Add call() throws Exception {
                // Runs on an io thread, so this sync and the image download below do not block the
                // UI; any exception thrown here goes to the error handler.
                mSyncApi.syncAds(false);
                List<Ads> ads = mDataApi.getAds();
                // When no ads are stored, the chain ends with null, which the subscriber filters
                // out.
                if (ads.isEmpty()) {
                    return null;
                }
                // Least recently shown ad comes first
                Collections.sort(ads, new Comparator<Ads>() {
                    @Override
                    public int compare(Ads lhs, Ads rhs) {
                        // ObjectUtils.compare places null before non-null, so ads that were never
                        // shown sort ahead of ads with a date.
                        return ObjectUtils.compare(lhs.getLastShownDateTime(), rhs.getLastShownDateTime());
                    }
                });
                Ads ad = ads.get(0);
                Bitmap image = mWebImageLoader.loadImage(ad.getImageUrl());
                // The ad is marked shown and saved even when loadImage returns null, so the next
                // request moves on to another ad.
                ad.setLastShownDateTime(DateTimeUtils.newDateTime(DateTimeZone.UTC));
                mDataApi.saveAds(ad);
                return image == null ? null : new Add(image, R.string.text_dashboard_advertisement, ad.getTargetUrl());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Add>() {
            @Override
            public void call(Add add) {
                // A null callback or a null ad is dropped without notice.
                if (onAdsLoadedCallback != null && add != null) {
                    onAdsLoadedCallback.onAdsLoaded(add);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("Ads provider", "Error getting ads", throwable);
            }
        });
    }
}
