/*
 * Derives preference keys for a sync flow by suffixing its name, and counts a flow as run once a
 * last-executed time is stored: "profile" uses "profile_last_executed_time".
 */
package com.bralavo.clientandroid.common.utils;

import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

public class SyncUtils {

    public static boolean hasSyncTaskBeenRun(String flowSync, SharedPreferencesApi sharedPreferencesApi) {
        return sharedPreferencesApi.getCustomDateTime(getSyncFlowLastExecutedTimeKey(flowSync), null) != null;
    }

    public static String getSyncFlowLastExecutedTimeKey(String flowName) {
        return flowName + "_last_executed_time";
    }

    public static String getSyncFlowExecutionFreqHoursKey(String flowName) {
        return flowName + "_query_freq_hours";
    }
}
