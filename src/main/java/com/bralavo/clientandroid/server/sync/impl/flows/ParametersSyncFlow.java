/*
 * Downloads the diary parameters and their measure units for the app version and the locale's
 * language. It maps them and saves them to the database inside one DataApi transaction callback.
 * Each measure unit is linked to the mapped parameter it arrived with. A class-wide lock keeps two
 * runs apart.
 */
package com.bralavo.clientandroid.server.sync.impl.flows;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.Mappers;
import com.bralavo.clientandroid.server.http.retrofit.DiaryServiceApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class ParametersSyncFlow extends AbstractSyncFlow {
    private final static String sTag = "ParametersSyncTask";
    private final static Object sLock = new Object();

    private DiaryService mDiaryService;
    private Context mContext;
    private Locale mLocale;
    private DataApi mDataApi;


    public ParametersSyncFlow(
            DiaryService diaryService,
            Context context,
            Locale locale,
            DataApi dataApi,
            SharedPreferencesApi sharedPreferencesApi) {

        super(sharedPreferencesApi);

        mDiaryService = diaryService;
        mContext = context;
        mLocale = locale;
        mDataApi = dataApi;
    }

    @Override
    protected void doSync(Bundle params) throws Exception {

        synchronized (sLock) {
            Log.i(sTag, "Parameters sync started");

            // The language comes from mLocale.getLanguage(), for example "en" for an English
            // locale. That is the locale passed when this flow was built, not one looked up at
            // sync time.
            final DiaryServiceApi.ParametersResponse parametersResponse = mDiaryService.getParameters(
                    AppUtils.getAppVersionName(mContext),
                    mLocale.getLanguage());

            final List<Parameter> dbParameters = Lists.newArrayList();
            final List<MeasureUnit> dbMeasureUnits = Lists.newArrayList();

            for (com.bralavo.clientandroid.server.http.dto.Parameter parameter : parametersResponse.data.parameters) {
                Parameter dbParameter = Mappers.map(parameter);

                dbParameters.add(dbParameter);

                // A parameter whose unit list is null is still saved, with no units.
                if (parameter.measureUnits != null) {
                    for (com.bralavo.clientandroid.server.http.dto.MeasureUnit measureUnit : parameter.measureUnits) {
                        MeasureUnit dbMeasureUnit = Mappers.map(measureUnit);

                        // Links the unit to the same Parameter instance that was added to
                        // dbParameters, the one saved below.
                        dbMeasureUnit.setParameter(dbParameter);
                        dbMeasureUnits.add(dbMeasureUnit);
                    }
                }
            }

            mDataApi.callInTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Every parameter is saved before any measure unit, so each unit's parameter
                    // has already been saved when the unit is written.
                    for (Parameter dbParameter : dbParameters) {
                        mDataApi.saveParameter(dbParameter);
                    }

                    for (MeasureUnit dbMeasureUnit : dbMeasureUnits) {
                        mDataApi.saveMeasureUnit(dbMeasureUnit);
                    }

                    return true;
                }
            });

            Log.i(sTag, "Parameters sync successfully finished");
        }
    }

    @Override
    public String getTaskName() {
        return Constants.SyncConstants.sParametersSyncTaskName;
    }
}
