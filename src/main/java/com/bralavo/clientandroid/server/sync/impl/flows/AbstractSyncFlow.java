/*
 * Template for a throttled sync step. sync reads the step's last-run time and its period in hours
 * from preferences, under keys derived from getTaskName. If the step is due, sync runs the
 * subclass's doSync and then stores the run time.
 */
package com.bralavo.clientandroid.server.sync.impl.flows;

import android.os.Bundle;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.SyncUtils;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public abstract class AbstractSyncFlow {
    protected SharedPreferencesApi mSharedPreferencesApi;

    public AbstractSyncFlow(SharedPreferencesApi sharedPreferencesApi) {
        mSharedPreferencesApi = sharedPreferencesApi;
    }

    public void sync(boolean forceUpdate, Bundle params) throws Exception {
        String taskName = getTaskName();
        final String lastExecutedTimeKey = SyncUtils.getSyncFlowLastExecutedTimeKey(taskName);
        DateTime lastExecutedTime = mSharedPreferencesApi.getCustomDateTime(lastExecutedTimeKey, null);
        // -1 means no period has been stored yet, and that forces a sync on every call.
        int syncPeriod = mSharedPreferencesApi.getCustomInt(SyncUtils.getSyncFlowExecutionFreqHoursKey(taskName), -1);

        DateTime now = DateTimeUtils.newDateTime(DateTimeZone.UTC);
        double elapsedHours = 0;

        if (lastExecutedTime != null) {
            long elapsedMills = now.getMillis() - lastExecutedTime.getMillis();
            elapsedHours = elapsedMills / (1000 * 60 * 60.0);
        }

        // Example: last run at 10:00 UTC, period 6, now 15:30 gives 5.5 hours, so no sync happens;
        // at 16:00 the elapsed time is 6.0 and it syncs. A period of 0 syncs on every call.
        boolean needSync = forceUpdate || lastExecutedTime == null || syncPeriod == -1 || (elapsedHours >= syncPeriod);

        if (needSync) {
            doSync(params);

            // `now` was taken before doSync and is saved only if doSync returned normally, so a
            // failed run is retried on the next call.
            mSharedPreferencesApi.beginTransaction()
                    .setCustomDateTime(lastExecutedTimeKey, now)
                    .commit();
        }
    }

    protected abstract void doSync(Bundle params) throws Exception;
    protected abstract String getTaskName();
}
