/*
 * Downloads the insulin list for the current app version and saves each insulin to the database.
 * Each translated name goes into preferences under a key built from the insulin name and the
 * language code. Both writes run inside one DataApi transaction callback, with the insulins saved
 * before the translations are committed. A class-wide lock keeps two runs apart.
 */
package com.bralavo.clientandroid.server.sync.impl.flows;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.LocalizationUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.Mappers;
import com.bralavo.clientandroid.server.http.retrofit.DiaryServiceApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.sharedpreferences.Transaction;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;

public class InsulinSyncFlow extends AbstractSyncFlow {
    private static final String sTag = "InsulinSyncTask";
    private static final Object sLock = new Object();

    private DiaryService mDiaryService;
    private Context mContext;
    private DataApi mDataApi;

    public InsulinSyncFlow(DiaryService diaryService, DataApi dataApi, Context context, SharedPreferencesApi sharedPreferencesApi) {
        super(sharedPreferencesApi);

        mDiaryService = diaryService;
        mDataApi = dataApi;
        mContext = context;
    }

    @Override
    protected void doSync(Bundle params) throws Exception {

        synchronized (sLock) {
            Log.i(sTag, "Insulins sync started");

            final DiaryServiceApi.GetInsulinsResponse insulinsResponse = mDiaryService.getInsulins(AppUtils.getAppVersionName(mContext));
            final List<Insulin> dbInsulins = Lists.newArrayList();

            // All insulins are mapped before the transaction opens, so a mapping exception writes
            // nothing.
            for (com.bralavo.clientandroid.server.http.dto.Insulin insulin : insulinsResponse.data.insulins) {
                dbInsulins.add(Mappers.map(insulin));
            }

            mDataApi.callInTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (Insulin dbInsulin : dbInsulins) {
                        mDataApi.saveInsulin(dbInsulin);
                    }

                    // The translations go into one preferences transaction and are committed once
                    // after the loop, rather than with one commit per name.
                    Transaction transaction = mSharedPreferencesApi.beginTransaction();

                    for (com.bralavo.clientandroid.server.http.dto.Insulin insulin : insulinsResponse.data.insulins) {
                        for (com.bralavo.clientandroid.server.http.dto.Insulin.Translation translation : insulin.translations) {
                            // Example: an insulin with translations for two language codes yields
                            // two entries, one key per language.
                            transaction.setCustomString(
                                    LocalizationUtils.getInsulinLocalizationKey(
                                            insulin.name,
                                            translation.languageCode),
                            translation.localName);
                        }
                    }

                    // The commit comes after every insulin save has returned, so if a save throws,
                    // no translation is stored.
                    transaction.commit();
                    return true;
                }
            });

            Log.i(sTag, "Insulins sync successfully finished");
        }
    }

    @Override
    public String getTaskName() {
        return Constants.SyncConstants.sInsulinsSyncTaskName;
    }
}
