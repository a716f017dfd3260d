/*
 * Runs record jobs through the real screens against the backend reached by JobTestSupport: adding
 * a record and its sync, glucose-check reminders, the insulin calculator, and editing and deleting
 * from the diary. Each test signs in a fresh account and opens EditDiaryRecordActivity from a
 * button through openEditor. It then fills the value rows, accepts through the menu and waits for
 * the editor to finish. Server state is checked by polling the account's records JSON with
 * serverRecordsWith, and reminders through the shadow alarm and notification managers.
 */
package com.bralavo.clientandroid.ui.editrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.diary.DiaryJobsTest;
import com.bralavo.clientandroid.ui.reminders.alarms.OneTimeAlarmBroadcastReceiver;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * Add, edit and delete a record, its glucose-check reminder, the insulin calculator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class RecordJobsTest {

    /**
     * Each value row in the editor holds its own et_value, so the field is looked up inside the
     * row with the given id.
     */
    static EditText value(Activity editor, int rowId) {
        return editor.findViewById(rowId).findViewById(R.id.et_value);
    }

    /**
     * Clicks the button, waits for the activity it starts and builds that activity from the
     * captured intent, since Robolectric only records started activities and does not launch them.
     */
    public static EditDiaryRecordActivity openEditor(Activity from, View button) throws Exception {
        button.performClick();
        Intent intent = JobTestSupport.idleUntil(() -> shadowOf(from).getNextStartedActivity());
        return editor(intent);
    }

    static EditDiaryRecordActivity editor(Intent intent) throws Exception {
        EditDiaryRecordActivity editor = Robolectric.buildActivity(EditDiaryRecordActivity.class, intent).setup().get();
        // The glucose row being present is taken as the sign that the editor's views are ready.
        // The same wait is used after returning from the calculator.
        JobTestSupport.idleUntil(() -> editor.findViewById(R.id.glucose));
        return editor;
    }

    static String serverRecordsWith(String email, String text) throws Exception {
        // Reads the account's records from the backend until the JSON contains the given text,
        // returning null until then, and hands back the whole JSON. Any failure becomes an
        // AssertionError carrying the cause.
        return JobTestSupport.idleUntil(() -> {
            try {
                String json = JobTestSupport.recordsOnBackend(email, "secret1");
                return json.contains(text) ? json : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void addRecordSavesSyncsAndShowsOnTheDashboard() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("add@example.org", "secret1").dashboard;
        EditDiaryRecordActivity editor = openEditor(dashboard, dashboard.findViewById(R.id.floating_button));
        // With the default profile the glucose hint names mmol/L.
        assertEquals("mmol/L", value(editor, R.id.glucose).getHint().toString());
        value(editor, R.id.glucose).setText("5.5");
        value(editor, R.id.bolus_insulin).setText("4");
        value(editor, R.id.carbs).setText("60");
        ((EditText) editor.findViewById(R.id.carbs).findViewById(R.id.et_description)).setText("pasta");
        ((EditText) editor.findViewById(R.id.et_note)).setText("lunch #pasta #work");
        ((ViewGroup) editor.findViewById(R.id.ll_signs_container)).getChildAt(0).performClick();
        // The first sign in the container is ticked before accepting, and the accept menu item
        // saves the record and closes the editor.
        shadowOf(editor).clickMenuItem(R.id.menu_accept);
        JobTestSupport.idleUntil(editor::isFinishing);

        // Numbers reach the backend as strings with five decimals, so 5.5 is found as 5.50000.
        String records = serverRecordsWith("add@example.org", "5.50000");
        assertTrue(records.contains("\"bolus_insulin\":\"4.00000\""));
        assertTrue(records.contains("\"carbs\":\"60.00000\",") && records.contains("\"carbs_description\":\"pasta\""));
        assertTrue(records.contains("\"note\":\"lunch #pasta #work\""));
        // The first sign is stored as bit 62 of the signs value, that is 1L << 62.
        assertTrue(records.contains("\"signs\":" + (1L << 62)));
        // The dashboard's bolus-today widget changes to 4 once the saved record is picked up.
        JobTestSupport.idleUntil(() -> ((TextView) dashboard.findViewById(R.id.bolus_today).findViewById(R.id.tv_value)).getText().toString().equals("4"));
    }

    /**
     * Saves a record with the given glucose and a reminder set on the time slider. The slider's
     * progress is the delay in minutes, as the 30-minute check below shows.
     */
    private static void addWithReminder(DashboardActivity dashboard, String glucose, int minutes) throws Exception {
        EditDiaryRecordActivity editor = openEditor(dashboard, dashboard.findViewById(R.id.floating_button));
        value(editor, R.id.glucose).setText(glucose);
        ((SeekBar) editor.findViewById(R.id.sb_with_time_scale)).setProgress(minutes);
        shadowOf(editor).clickMenuItem(R.id.menu_accept);
        JobTestSupport.idleUntil(editor::isFinishing);
    }

    @Test
    public void reminderAlarmShowsTheLocalTimeAndOpensTheRecord() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is JVM-wide. It is switched to a zone with a half-hour offset to
        // test local-time display, and restored in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            DashboardActivity dashboard = JobTestSupport.signedIn("remind@example.org", "secret1").dashboard;
            addWithReminder(dashboard, "9", 30);
            addWithReminder(dashboard, "6", 90);

            ShadowAlarmManager alarms = shadowOf((AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE));
            // The earliest alarm is the 30-minute one from the first record, which holds glucose
            // 9.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            DateTime remind = DateTimeUtils.newDateTime(alarm.getTriggerAtMs());
            // Adding 59,999 before dividing rounds the remaining milliseconds up to whole minutes,
            // so 29 minutes 59.5 seconds counts as 30.
            assertEquals(30, (remind.getMillis() - System.currentTimeMillis() + 59_999) / 60_000);
            // Both alarms fire before the user taps the first notification.
            for (ShadowAlarmManager.ScheduledAlarm fired : alarms.getScheduledAlarms()) {
                // Each alarm's saved intent is handed straight to the receiver, so both
                // notifications exist at the same time.
                new OneTimeAlarmBroadcastReceiver().onReceive(dashboard, shadowOf(fired.operation).getSavedIntent());
            }

            // The notification text shows the trigger time in the local zone, formatted as HH:mm.
            String text = "Time to check your glucose (" + remind.toString("HH:mm") + ")";
            Notification notification = shadowOf((NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().stream().filter(shown -> text.equals(shadowOf(shown).getContentText().toString()))
                    .findFirst().get();
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            // The terms and tutorial flags are set before the tapped dashboard is built, because
            // the next check expects the editor to be its first started activity.
            dashboard.provideSharedPreferencesApi().beginTransaction().setTncAccepted(true).setTutorialShown(true).commit();
            DashboardActivity opened = Robolectric.buildActivity(DashboardActivity.class, tap).setup().get();
            Intent edit = shadowOf(opened).getNextStartedActivity();
            assertEquals(EditDiaryRecordActivity.class.getName(), edit.getComponent().getClassName());
            // The editor gets the record from the tapped notification, the 9.0 one, not the record
            // from the later alarm.
            assertEquals(9.0, ((DiaryRecord) edit.getSerializableExtra("diaryRecord")).getGlucoseLevel(), 0);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reminderRemovedOnAnotherDeviceIsCancelled() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("unremind@example.org", "secret1");
        addWithReminder(launch.dashboard, "9", 30);
        // Waits until the synced record on the backend carries its reminder time, and keeps that
        // JSON.
        String records = serverRecordsWith("unremind@example.org", "remind_utc_date_time");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) launch.dashboard.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Takes the records inside the outer brackets, strips the reminder field with its trailing
        // comma, and posts them back as another device would.
        JobTestSupport.postRecords("unremind@example.org", "secret1", records.replaceAll(".*\\[(.*)\\].*", "$1")
                .replaceAll("\"remind_utc_date_time\":\"[^\"]*\",?", ""));
        // The test relies on a pause and resume of the dashboard to pull the change, after which
        // the alarm must be cancelled.
        launch.controller.pause().resume();
        JobTestSupport.idleUntil(() -> alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void calculatorTakesTheRecordsCarbsAndGlucoseAndHandsBackInsulin() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("calc@example.org", "secret1").dashboard;
        EditDiaryRecordActivity editor = openEditor(dashboard, dashboard.findViewById(R.id.floating_button));
        value(editor, R.id.carbs).setText("60");
        value(editor, R.id.glucose).setText("11");
        editor.findViewById(R.id.b_calculator).performClick();

        // The calculator appears in the same activity, prefilled from the record's carbs and
        // glucose, and the required-insulin view shows that it is ready.
        TextView required = JobTestSupport.idleUntil(() -> editor.<TextView>findViewById(R.id.tv_required_insulin));
        assertEquals("60", ((TextView) editor.findViewById(R.id.et_carbs_consumed)).getText().toString());
        assertEquals("11", ((TextView) editor.findViewById(R.id.et_current_glucose_level)).getText().toString());
        // 60 g / 10 g per unit, plus (11 - 7) / 2 for the glucose above target.
        assertEquals("8", required.getText().toString());
        // Part of a unit counts: (10 - 7) / 2 = 1.5.
        ((TextView) editor.findViewById(R.id.et_current_glucose_level)).setText("10");
        assertEquals("7.5", required.getText().toString());
        ((TextView) editor.findViewById(R.id.et_current_glucose_level)).setText("4");
        ((TextView) editor.findViewById(R.id.et_carbs_consumed)).setText("0");
        // Below target the correction is negative, and the result never goes below zero.
        assertEquals("0", required.getText().toString());
        ((TextView) editor.findViewById(R.id.et_current_glucose_level)).setText("11");
        ((TextView) editor.findViewById(R.id.et_carbs_consumed)).setText("60");
        // Accepting returns to the editor, with the required insulin copied into the bolus row and
        // the carbs and glucose kept.
        shadowOf(editor).clickMenuItem(R.id.menu_accept);

        JobTestSupport.idleUntil(() -> editor.findViewById(R.id.glucose));
        assertEquals("60", value(editor, R.id.carbs).getText().toString());
        assertEquals("11", value(editor, R.id.glucose).getText().toString());
        assertEquals("8", value(editor, R.id.bolus_insulin).getText().toString());
    }

    @Test
    public void calculatorKeepsTheCarbsUnitsDecimals() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("bread@example.org", "secret1").dashboard;
        // Switches the glucose and carbs units by their ids before the editor opens, so the
        // editor's fields use the new units.
        dashboard.provideSharedPreferencesApi().beginTransaction().setGlucoseMeasureUnitId(2).setCarbsMeasureUnitId(6).commit();
        EditDiaryRecordActivity editor = openEditor(dashboard, dashboard.findViewById(R.id.floating_button));
        value(editor, R.id.carbs).setText("3.5");
        value(editor, R.id.glucose).setText("230");
        editor.findViewById(R.id.b_calculator).performClick();
        JobTestSupport.idleUntil(() -> editor.<TextView>findViewById(R.id.tv_required_insulin));
        assertEquals("3.5", ((TextView) editor.findViewById(R.id.et_carbs_consumed)).getText().toString());
        // The first accept hands the calculator's result back to the editor, and the second saves
        // the record.
        shadowOf(editor).clickMenuItem(R.id.menu_accept);
        JobTestSupport.idleUntil(() -> editor.findViewById(R.id.glucose));
        shadowOf(editor).clickMenuItem(R.id.menu_accept);
        JobTestSupport.idleUntil(editor::isFinishing);
        // The stored carbs must be 42.0, which is 3.5 times 12. Rounding 3.5 to a whole number on
        // the way would have stored 36 or 48.
        assertTrue(serverRecordsWith("bread@example.org", "\"carbs\":\"42.").contains("\"carbs\":\"42.0"));
    }

    @Test
    public void editThenDeleteARecordFromTheDiary() throws Exception {
        // Signs in a fresh account that has one record of 7.0 from 30 minutes ago.
        JobTestSupport.Launch launch = JobTestSupport.signedIn("edit@example.org", "secret1", new double[][]{{30, 7.0, 0}});
        com.bralavo.clientandroid.ui.diary.DiaryActivity diary = DiaryJobsTest.openDiary(launch.dashboard);
        View row = DiaryJobsTest.row(diary, 0);
        // Clicking a diary row's glucose cell opens the editor on that record.
        EditDiaryRecordActivity editor = openEditor(diary, row.findViewById(R.id.glucose));
        assertEquals("7", value(editor, R.id.glucose).getText().toString());
        value(editor, R.id.glucose).setText("6.5");
        shadowOf(editor).clickMenuItem(R.id.menu_accept);
        JobTestSupport.idleUntil(editor::isFinishing);
        // The edit updates the record in place on the backend: once 6.50000 is there, the old
        // 7.00000 is gone.
        assertFalse(serverRecordsWith("edit@example.org", "6.50000").contains("7.00000"));
        JobTestSupport.idleUntil(() -> DiaryJobsTest.glucoseShown(diary, 0).equals("6.5"));

        EditDiaryRecordActivity deleting = openEditor(diary, DiaryJobsTest.row(diary, 0).findViewById(R.id.glucose));
        shadowOf(deleting).clickMenuItem(R.id.menu_delete);
        // Deleting needs confirmation in the dialog titled Delete record.
        JobTestSupport.press(JobTestSupport.dialogTitled("Delete record"), DialogAction.POSITIVE);
        assertEquals("The record has been deleted.", ShadowToast.getTextOfLatestToast());
        // Deleting keeps the record on the backend marked valid false, and the diary then shows no
        // rows.
        assertTrue(serverRecordsWith("edit@example.org", "\"valid\":false").contains("6.50000"));
        JobTestSupport.idleUntil(() -> DiaryJobsTest.rowCount(diary) == 0);
    }
}
