/*
 * Handles the daily basal-insulin alarms set through ReminderHelper. After injecting its
 * dependencies, it parses the reminder type from the intent and drops the alarm if the matching
 * preference is now off. It then rereads the stored injection time and posts a notification
 * showing it. Settings are read when the alarm fires, so a switch or time changed since scheduling
 * takes effect here.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.enums.ReminderType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class RepeatingAlarmBroadcastReceiver extends BroadcastReceiver
{
    private static final String sTag = "RepeatingAlarmBroadcast";

    public static final String sReminderTypeBundleKey = "reminderType";
    public static final String sReminderIdBundleKey = "reminderId";

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    EventBus mMessageBus;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must run before any field is used, because both fields are null until injected.
        AppUtils.getAppComponent(context).inject(this);

        Log.i(sTag, "Received reminder intent");

        String reminderType = intent.getStringExtra(sReminderTypeBundleKey);
        if (reminderType == null)
        {
            Log.e(sTag, "Cant find reminder type in intent");
            return;
        }

        ReminderType type;
        try
        {
            type = ReminderType.valueOf(reminderType);
        }
        catch (Exception ex)
        {
            Log.e(sTag, "Reminder type " + reminderType + " hasn't been recognised");
            return;
        }

        // A reminder switched off after its alarm was set fires silently.
        if (!checkIfReminderIsEnabled(type)) return;

        DateTime reminderTime;
        if (type == ReminderType.BASAL_INSULIN_FIRST_INJECTION)
        {
            reminderTime = DateTimeUtils.parseTime(mSharedPreferencesApi.getBasalInsulinFirstInjectionTime());
        }
        else if (type == ReminderType.BASAL_INSULIN_SECOND_INJECTION)
        {
            reminderTime = DateTimeUtils.parseTime(mSharedPreferencesApi.getBasalInsulinSecondInjectionTime());
        }
        else
        {
            Log.e(sTag, "Reminder type " + type + " can't be handled by repeating broadcast receiver");
            return;
        }

        // Formats the type's text with the stored time, without seconds. No record id is passed,
        // so the notification intent carries none.
        String message = String.format(
            context.getString(type.getTextResourceId()),
            DateTimeUtils.formatTimeNoSeconds(reminderTime));

        NotificationUtils.showNotification(
            context,
            context.getString(R.string.app_name),
            message,
            true,
            null);

        Log.i(sTag, "Reminder intent updated");
    }

    /**
     * Returns true only for the two basal types, and only when their preference is on.
     * GLUCOSE_CHECK and any other type give false.
     */
    private boolean checkIfReminderIsEnabled(ReminderType type)
    {
        switch (type)
        {
        case BASAL_INSULIN_FIRST_INJECTION:
            return mSharedPreferencesApi.isRemindAboutBasalInsulinFirstInjection();
        case BASAL_INSULIN_SECOND_INJECTION:
            return mSharedPreferencesApi.isRemindAboutBasalInsulinSecondInjection();
        case GLUCOSE_CHECK:
            break;
        }

        return false;
    }
}
