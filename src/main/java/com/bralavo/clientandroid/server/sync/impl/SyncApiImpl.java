/*
 * Implements SyncApi by handing each data set to its own sync flow; the constructor builds each
 * flow once from the shared services, data layer and preferences. The blocking methods call the
 * flow's sync on the caller's thread. The Async methods submit that same call to one background
 * thread and pass any exception to the error handler on the activity's UI thread. syncAll runs
 * four of the flows in a fixed order, then records the time and posts an event; ads are synced
 * only through their own methods.
 */
package com.bralavo.clientandroid.server.sync.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.server.http.AdsService;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.HttpErrorHandler;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.server.sync.impl.flows.AdsSyncFlow;
import com.bralavo.clientandroid.server.sync.impl.flows.DiaryRecordsSyncFlow;
import com.bralavo.clientandroid.server.sync.impl.flows.InsulinSyncFlow;
import com.bralavo.clientandroid.server.sync.impl.flows.ParametersSyncFlow;
import com.bralavo.clientandroid.server.sync.impl.flows.UserProfileSyncFlow;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.events.SyncAllEvent;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

public class SyncApiImpl implements SyncApi {
    private final static String sTag = "SyncApiImpl";

    /**
     * One worker thread, so Async calls never overlap each other and run in the order they were
     * submitted. A blocking call from another thread can still run alongside them; the parameters,
     * insulin, diary and ads flows each take a static lock around their work.
     */
    private final ExecutorService mExecutorService;
    private final SharedPreferencesApi mSharedPreferencesApi;
    private final EventBus mBus;

    private final UserProfileSyncFlow mUserProfileSyncFlow;
    private final ParametersSyncFlow mParametersSyncFlow;
    private final InsulinSyncFlow mInsulinSyncFlow;
    private final DiaryRecordsSyncFlow mDiaryRecordsSyncFlow;
    private final AdsSyncFlow mAdsSyncFlow;

    public SyncApiImpl(
            UsersService usersService,
            DiaryService diaryService,
            AdsService adsService,
            DataApi dataApi,
            final SharedPreferencesApi sharedPreferencesApi,
            Context context,
            Locale locale,
            final EventBus bus) {

        mExecutorService = Executors.newFixedThreadPool(1);
        mSharedPreferencesApi = sharedPreferencesApi;
        mBus = bus;

        // Every flow gets the same SharedPreferencesApi, which holds each flow's last-run time and
        // the per-flow period that AbstractSyncFlow.sync reads.
        mUserProfileSyncFlow = new UserProfileSyncFlow(usersService, context, sharedPreferencesApi);
        mParametersSyncFlow = new ParametersSyncFlow(diaryService, context, locale, dataApi, sharedPreferencesApi);
        mInsulinSyncFlow = new InsulinSyncFlow(diaryService, dataApi, context, sharedPreferencesApi);
        mDiaryRecordsSyncFlow = new DiaryRecordsSyncFlow(diaryService, context, mBus, dataApi, sharedPreferencesApi);
        mAdsSyncFlow = new AdsSyncFlow(adsService, dataApi, context, sharedPreferencesApi);
    }

    @Override
    public void syncAllAsync(
            final Activity activity,
            final HttpErrorHandler errorHandler,
            final boolean forceUpdate) {

        // The returned Future is not kept, so the task catches every Exception itself.
        // errorHandler.onError is reached through the activity's runOnUiThread, so it runs on the
        // UI thread.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    syncAll(forceUpdate);
                }

                catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorHandler.onError(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void syncAll(boolean forceUpdate) throws Exception {
        Log.i(sTag, "Start syncing...");

        // A failure stops the chain: if syncInsulins throws, diary records are not synced, the
        // sync-all time is not written and no SyncAllEvent is posted. Without forceUpdate, a flow
        // may also skip itself when it is not yet due.
        syncParameters(forceUpdate);
        syncUserProfile(forceUpdate);
        syncInsulins(forceUpdate);
        syncDiaryRecords(forceUpdate);

        // Written only after all four calls returned without throwing, even if some of them
        // skipped because they were not yet due.
        mSharedPreferencesApi.beginTransaction()
                             .setLastSyncAllTime(DateTime.now())
                             .commit();
        mBus.post(new SyncAllEvent());

        Log.i(sTag, "Synced");
    }

    @Override
    public void syncParameters(boolean forceUpdate) throws Exception {
        // A null Bundle is passed; the doSync methods of the flows in these files do not read the
        // params argument.
        mParametersSyncFlow.sync(forceUpdate, null);
    }

    @Override
    public void syncInsulins(boolean forceUpdate) throws Exception {
        mInsulinSyncFlow.sync(forceUpdate, null);
    }

    @Override
    public void syncUserProfile(boolean forceUpdate) throws Exception {
        mUserProfileSyncFlow.sync(forceUpdate, null);
    }

    @Override
    public void syncDiaryRecords(boolean forceUpdate) throws Exception {
        mDiaryRecordsSyncFlow.sync(forceUpdate, null);
    }

    @Override
    public void syncAds(boolean forceUpdate) throws Exception {
        mAdsSyncFlow.sync(forceUpdate, null);
    }


    @Override
    public void syncAdsAsync(
            final Activity activity,
            final HttpErrorHandler errorHandler,
            final boolean forceUpdate) {

        // Same pattern as syncAllAsync: the task runs on the single worker thread after any
        // earlier submitted sync, and a failure reaches errorHandler on the UI thread.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    syncAds(forceUpdate);
                }

                catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorHandler.onError(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void syncDiaryRecordsAsync(
            final Activity activity,
            final HttpErrorHandler errorHandler,
            final boolean forceUpdate) {

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    syncDiaryRecords(forceUpdate);
                }

                catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorHandler.onError(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void syncUserProfileAsync(
            final Activity activity,
            final HttpErrorHandler errorHandler,
            final boolean forceUpdate) {

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    syncUserProfile(forceUpdate);
                }

                catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorHandler.onError(e);
                        }
                    });
                }
            }
        });
    }
}
