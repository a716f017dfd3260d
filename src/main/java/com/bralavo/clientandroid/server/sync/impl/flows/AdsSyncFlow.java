/*
 * Downloads the ad list for the current app version and replaces the stored ads with it. It also
 * stores two server values: how often this flow may query again and how often ads are shown. A
 * class-wide lock keeps two instances from syncing ads at the same time.
 */
package com.bralavo.clientandroid.server.sync.impl.flows;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.SyncUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.Ads;
import com.bralavo.clientandroid.server.http.AdsService;
import com.bralavo.clientandroid.server.http.Mappers;
import com.bralavo.clientandroid.server.http.retrofit.AdsServiceApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.google.common.collect.Lists;

import java.util.List;

public class AdsSyncFlow extends AbstractSyncFlow {

    private static final String sTag = "AdsSyncFlow";
    private static final Object sLock = new Object();

    private AdsService mAdsService;
    private DataApi mDataApi;
    private Context mContext;

    public AdsSyncFlow(AdsService adsService, DataApi dataApi, Context context, SharedPreferencesApi sharedPreferencesApi) {
        super(sharedPreferencesApi);

        mAdsService = adsService;
        mDataApi = dataApi;
        mContext = context;
    }

    @Override
    protected void doSync(Bundle params) throws Exception {

        synchronized (sLock) {
            Log.i(sTag, "Ads sync started");

            AdsServiceApi.GetAdsResponse response = mAdsService.getAds(AppUtils.getAppVersionName(mContext));
            List<Ads> ads = Lists.newArrayList();

            // Every ad is mapped before anything is stored, so a mapping exception leaves the
            // stored ads and preferences untouched.
            for (com.bralavo.clientandroid.server.http.dto.Ads ad: response.data.ads) {
                ads.add(Mappers.map(ad));
            }

            mDataApi.replaceAds(ads);
            // queryFreqHours goes under the same key that AbstractSyncFlow.sync reads as the
            // period, so it takes effect from the next call. For example, a value of 24 makes
            // non-forced calls skip until 24 hours after this run.
            mSharedPreferencesApi.beginTransaction()
                                 .setCustomInt(SyncUtils.getSyncFlowExecutionFreqHoursKey(getTaskName()), response.queryFreqHours)
                                 .setAdsShowFreqMin(response.showFreqMin)
                                 .commit();

            Log.i(sTag, "Ads sync successfully finished");
        }
    }

    @Override
    public String getTaskName() {
        return Constants.SyncConstants.sAdsSyncTaskName;
    }
}
