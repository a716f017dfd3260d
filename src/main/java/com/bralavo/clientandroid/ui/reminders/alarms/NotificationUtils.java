/*
 * Posts an auto-cancelling notification whose tap opens the dashboard. The intent tells the
 * dashboard whether to open record creation and, when an id is given, which diary record the
 * notice is about. Each call posts under a fresh random notification id and returns it, so notices
 * pile up rather than replace each other.
 */
package com.bralavo.clientandroid.ui.reminders.alarms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;

import java.util.Random;

public class NotificationUtils
{
    /**
     * Shared across all calls; ids come from the full int range and can be negative.
     */
    private static final Random sRandom = new Random();

    private static int generateRandomId()
    {
        return sRandom.nextInt();
    }

    public static int showNotification(
        Context context,
        String title,
        String message,
        boolean openCreateRecordActivity,
        Integer diaryRecordId)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_24dp)
                .setContentTitle(title)
                .setContentText(message);

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_image);
        int largeIconHeight = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int largeIconWidth = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
        // Scales the profile image to the platform's large-icon size; passing false turns off
        // bitmap filtering.
        largeIconBitmap = Bitmap.createScaledBitmap(largeIconBitmap, largeIconWidth, largeIconHeight, false);

        builder.setLargeIcon(largeIconBitmap);

        Intent dashboardActivityIntent = new Intent(context, DashboardActivity.class);
        dashboardActivityIntent.putExtra(DashboardActivity.sOpenCreateRecordActivity, openCreateRecordActivity);

        // Without a record id this extra is left out entirely.
        if (diaryRecordId != null)
        {
            dashboardActivityIntent.putExtra(DashboardActivity.sNotificationDiaryRecordId, diaryRecordId);
        }

        // Each record's notification has its own pending intent, so its extras are not overwritten.
        PendingIntent dashboardActivityPendingIntent = PendingIntent.getActivity(
            context,
            diaryRecordId != null ? diaryRecordId : 0,
            dashboardActivityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

        // With FLAG_UPDATE_CURRENT, notices without a record all share request code 0. A tap on
        // any of them then uses the extras from the latest call.
        builder.setContentIntent(dashboardActivityPendingIntent);

        Notification notification = builder.build();
        // Adds the device-default light, vibration and sound on top of what the builder set.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        int id = generateRandomId();
        NotificationManager notificationManager = ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(id, notification);

        return id;
    }
}
