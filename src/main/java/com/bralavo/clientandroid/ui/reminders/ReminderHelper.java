/*
 * Schedules and cancels reminder alarms through AlarmManager. Each alarm is a broadcast
 * PendingIntent identified by its receiver class plus an integer request code. One-time
 * glucose-check alarms use a diary record's id, and daily basal-insulin alarms use a
 * ReminderType's id. Extras play no part in PendingIntent matching, so cancelReminder can rebuild
 * a bare intent with the same class and code to remove an alarm set by either schedule method.
 */
package com.bralavo.clientandroid.ui.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ReminderType;
import com.bralavo.clientandroid.ui.reminders.alarms.OneTimeAlarmBroadcastReceiver;
import com.bralavo.clientandroid.ui.reminders.alarms.RepeatingAlarmBroadcastReceiver;

import org.joda.time.DateTime;

public class ReminderHelper
{
    /**
     * Works for either receiver. Pass the class the alarm was scheduled with and the same
     * triggerId, otherwise nothing matches and the alarm stays set.
     */
    public static void cancelReminder(Context context, int triggerId, Class<?> receiverClazz)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent triggerIntent = new Intent(context, receiverClazz);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            triggerId,
            triggerIntent,
            PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.cancel(pendingIntent);
    }

    public static void cancelReminderForDiaryRecord(DiaryRecord diaryRecord, Context context)
    {
        cancelReminder(context, diaryRecord.getId(), OneTimeAlarmBroadcastReceiver.class);
    }

    public static void scheduleBasalInsulinInjectionReminder(
        DateTime utcDateTime,
        Context context,
        int triggerId,
        ReminderType reminderType)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent triggerIntent = new Intent(context, RepeatingAlarmBroadcastReceiver.class);
        // The receiver reads both extras back with the same keys. The type is stored as its enum
        // name so that ReminderType.valueOf can parse it there.
        triggerIntent.putExtra(RepeatingAlarmBroadcastReceiver.sReminderTypeBundleKey, reminderType.toString());
        triggerIntent.putExtra(RepeatingAlarmBroadcastReceiver.sReminderIdBundleKey, triggerId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            triggerId,
            triggerIntent,
            PendingIntent.FLAG_CANCEL_CURRENT);

        // Fires first at the given time, then every 24 hours with the same intent; the receiver
        // rereads the stored time and switch on each firing.
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            DateTimeUtils.toUTCTime(utcDateTime).getMillis(),
            AlarmManager.INTERVAL_DAY,
            pendingIntent);
    }

    public static void scheduleDiaryRecordReminder(DiaryRecord diaryRecord, Context context)
    {
        // A reminder time at or before now is skipped, so no alarm is set for it; for example, a
        // 10:00 reminder saved at 10:05 schedules nothing.
        if (diaryRecord.getRemindUtcDateTime().getMillis() <= System.currentTimeMillis())
        {
            return;
        }

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent triggerIntent = new Intent(context, OneTimeAlarmBroadcastReceiver.class);
        triggerIntent.putExtra(OneTimeAlarmBroadcastReceiver.sReminderTypeBundleKey, ReminderType.GLUCOSE_CHECK.toString());
        triggerIntent.putExtra(OneTimeAlarmBroadcastReceiver.sDiaryRecordIdBundleKey, diaryRecord.getId());

        // The record id as request code gives each record its own alarm, so scheduling the same
        // record again replaces its earlier alarm. Basal alarms cannot clash with it because they
        // use a different receiver class.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            diaryRecord.getId(),
            triggerIntent,
            PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            diaryRecord.getRemindUtcDateTime().getMillis(),
            pendingIntent);
    }
}
