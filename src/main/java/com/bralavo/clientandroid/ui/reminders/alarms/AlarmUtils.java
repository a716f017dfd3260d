/*
 * Rebuilds the two daily basal-insulin alarms from stored preferences and checks whether a diary
 * record's reminder still lies ahead. rescheduleBasalInsulinReminders clears both alarms first. It
 * then schedules only those reminders that have a stored time and are switched on, each for the
 * next occurrence of its stored hour and minute.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ReminderType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.reminders.ReminderHelper;

import org.joda.time.DateTime;

public class AlarmUtils
{
    public static void rescheduleBasalInsulinReminders(Context context, SharedPreferencesApi sharedPreferencesApi)
    {
        boolean firstEnabled = sharedPreferencesApi.isRemindAboutBasalInsulinFirstInjection();
        boolean secondEnabled = sharedPreferencesApi.isRemindAboutBasalInsulinSecondInjection();

        String firstTime = sharedPreferencesApi.getBasalInsulinFirstInjectionTime();
        String secondTime = sharedPreferencesApi.getBasalInsulinSecondInjectionTime();

        // Cancelling comes before scheduling, so a reminder that is switched off or has no time
        // ends with no alarm, while an enabled one is set afresh.
        cancelBasalInsulinReminders(context);

        if (firstTime != null && firstEnabled)
        {
            scheduleBasalInsulinReminder(context, DateTimeUtils.parseTime(firstTime), ReminderType.BASAL_INSULIN_FIRST_INJECTION);
        }
        if (secondTime != null && secondEnabled)
        {
            scheduleBasalInsulinReminder(context, DateTimeUtils.parseTime(secondTime), ReminderType.BASAL_INSULIN_SECOND_INJECTION);
        }
    }

    private static void scheduleBasalInsulinReminder(Context context, DateTime dateTime, ReminderType type)
    {
        DateTime now = DateTimeUtils.newDateTime();
        // Keeps today's date and takes only the hour and minute. At 22:10 a stored 07:30 lies in
        // the past and moves to tomorrow, while a stored 23:00 stays today.
        DateTime reminderDateTime = now.withTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), 0, 0);
        if (now.isAfter(reminderDateTime))
        {
            reminderDateTime = reminderDateTime.plusDays(1);
        }

        ReminderHelper.scheduleBasalInsulinInjectionReminder(
            reminderDateTime,
            context,
            type.getReminderId(),
            type);
    }

    private static void cancelBasalInsulinReminders(Context context)
    {
        ReminderHelper.cancelReminder(
            context,
            ReminderType.BASAL_INSULIN_FIRST_INJECTION.getReminderId(),
            RepeatingAlarmBroadcastReceiver.class);

        ReminderHelper.cancelReminder(
            context,
            ReminderType.BASAL_INSULIN_SECOND_INJECTION.getReminderId(),
            RepeatingAlarmBroadcastReceiver.class);
    }

    public static boolean isReminderSetForDiaryRecord(DiaryRecord diaryRecord)
    {
        // The null check comes first and short-circuits, so a record without a reminder yields
        // false. Otherwise only a reminder still ahead of now counts.
        return diaryRecord.getRemindUtcDateTime() != null &&
               diaryRecord.getRemindDateTime().isAfter(DateTimeUtils.newDateTime());
    }
}
