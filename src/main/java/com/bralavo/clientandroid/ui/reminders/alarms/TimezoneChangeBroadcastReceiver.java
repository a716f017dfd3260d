/*
 * Recomputes the daily basal-insulin alarms when the system time zone changes, by injecting
 * preferences and handing them to AlarmUtils.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import javax.inject.Inject;

public class TimezoneChangeBroadcastReceiver extends BroadcastReceiver
{
    private static final String sAction = Intent.ACTION_TIMEZONE_CHANGED;

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppUtils.getAppComponent(context).inject(this);

        String nextAction = intent.getAction();
        // Any other action is ignored, so only a time zone change triggers a reschedule.
        if (!sAction.equals(nextAction))
        {
            return;
        }

        AlarmUtils.rescheduleBasalInsulinReminders(context, mSharedPreferencesApi);
    }
}
