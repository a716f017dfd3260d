/*
 * Handles a one-time diary-record alarm. It injects its data access, reads the reminder type and
 * record id from the intent, loads the record and posts a notification naming the reminder time. A
 * missing or unparsable input, or a record that is not found or not valid, ends the call after a
 * log entry and posts nothing.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ReminderType;

import javax.inject.Inject;

public class OneTimeAlarmBroadcastReceiver extends BroadcastReceiver
{
    private static final String sTag = "OneTimeAlarmBroadcast";

    public static final String sReminderTypeBundleKey = "reminderType";
    public static final String sDiaryRecordIdBundleKey = "diaryRecordId";

    @Inject
    DataApi mDataApi;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must run first, because mDataApi stays null until it is injected.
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

        // -1 marks a missing extra, so a record whose id really is -1 could not be told apart from
        // a missing one.
        int recordId = intent.getIntExtra(sDiaryRecordIdBundleKey, -1);
        if (recordId == -1)
        {
            Log.e(sTag, "Cant find diary record id in intent");
            return;
        }

        DiaryRecord diaryRecord = mDataApi.getDiaryRecord(recordId);
        if (diaryRecord == null)
        {
            Log.e(sTag, "Cant find diary record for id " + recordId);
            return;
        }

        if (!diaryRecord.isValid())
        {
            Log.w(sTag, "Received reminder for not valid record " + recordId);
            return;
        }

        // The type's text resource serves as the format string, and the record's reminder time,
        // without seconds, fills it.
        String message = String.format(
                context.getResources().getString(type.getTextResourceId()),
                DateTimeUtils.formatTimeNoSeconds(diaryRecord.getRemindDateTime()));

        // Passes the record id, so the dashboard intent carries it and gets its own pending
        // intent.
        NotificationUtils.showNotification(
                context,
                context.getString(R.string.app_name),
                message,
                true,
                recordId);

        Log.i(sTag, "Reminder intent updated");
    }
}
