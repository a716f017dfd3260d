/*
 * Drives the profile screen, the insulin-to-carbs ratio editor and the basal insulin reminders as
 * a signed-in user would, then checks what was stored, scheduled or synced. Shared helpers open
 * the profile from the drawer, open a settings category, render the ratio list as text, and fill
 * the range dialog. The profile test edits fields, switches the glucose unit and follows the
 * change to the backend. The ratio test adds, overlaps, edits and deletes hour ranges. The two
 * reminder tests check alarm times, the notification, time-zone moves and rollover to the next
 * day.
 */
package com.bralavo.clientandroid.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;
import com.bralavo.clientandroid.ui.editrecord.RecordJobsTest;
import com.bralavo.clientandroid.ui.profile.views.BasalInsulinFirstInjectionReminderTimePreference;
import com.bralavo.clientandroid.ui.reminders.alarms.RepeatingAlarmBroadcastReceiver;
import com.bralavo.clientandroid.ui.reminders.alarms.TimezoneChangeBroadcastReceiver;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/**
 * The profile, the insulin ratios, the basal insulin reminders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class ProfileJobsTest {

    /**
     * Drawer position 4 opens the profile. The method returns only once the personal-settings
     * header exists, so callers can click a category right away.
     */
    private static ActivityController<ProfileActivity> openProfile(DashboardActivity dashboard) throws Exception {
        ActivityController<ProfileActivity> controller = JobTestSupport.fromDrawer(dashboard, 4, ProfileActivity.class);
        JobTestSupport.idleUntil(() -> controller.get().<View>findViewById(R.id.tv_personal_settings));
        return controller;
    }

    /** Opens a category; its preferences in layout order. */
    private static ViewGroup category(ProfileActivity profile, int categoryId) throws Exception {
        profile.findViewById(categoryId).performClick();
        return JobTestSupport.idleUntil(() -> {
            // The last fragment in the manager's list is taken as the open category. Its root must
            // be a ScrollView; its first child holds the preferences, so child index matches
            // layout order. Until then the lambda returns null and the wait goes on.
            View settings = profile.getSupportFragmentManager().getFragments()
                    .get(profile.getSupportFragmentManager().getFragments().size() - 1).getView();
            return settings instanceof android.widget.ScrollView ? (ViewGroup) ((ViewGroup) settings).getChildAt(0) : null;
        });
    }

    @Test
    public void profileFieldsAreSavedConvertedOnUnitChangeAndSynced() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("prof@example.org", "secret1");
        SharedPreferencesApi preferences = launch.dashboard.provideSharedPreferencesApi();
        ActivityController<ProfileActivity> controller = openProfile(launch.dashboard);
        ProfileActivity profile = controller.get();
        assertEquals("prof@example.org", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());

        ViewGroup personal = category(profile, R.id.tv_personal_settings);
        // The sign-up data gives first name "Ann" and gender "F". Child 0 is the first-name row
        // and child 3 the gender spinner.
        EditText firstName = personal.getChildAt(0).findViewById(R.id.et_setting_value);
        assertEquals("Ann", firstName.getText().toString());
        firstName.setText("Anna");
        assertEquals("Female", ((Spinner) personal.getChildAt(3).findViewById(R.id.sp_setting_value)).getSelectedItem().toString());
        // Left and opened again, the profile keeps the category on top of its list.
        controller.pause().resume();
        JobTestSupport.idleUntil(() -> true);
        // The edited field is still attached after pause and resume, so the open category was
        // neither replaced nor dropped.
        assertTrue(firstName.isAttachedToWindow());
        // Back closes the category, so the next click opens a fresh one from the list.
        profile.onBackPressed();
        controller.pause().resume();
        JobTestSupport.idleUntil(() -> true);

        ViewGroup glucose = category(profile, R.id.tv_glucose_settings);
        Spinner glucoseUnit = glucose.getChildAt(0).findViewById(R.id.sp_setting_value);
        // Spinner position 1 maps to glucose unit id 2.
        glucoseUnit.setSelection(1);
        JobTestSupport.idleUntil(() -> preferences.getGlucoseMeasureUnitId() == 2);
        // Taken off the screen and put back, the unit row keeps the stored unit.
        View unitRow = glucose.getChildAt(0);
        // Detaching and reattaching the unit row must not reset the spinner or write a default
        // unit back to the preferences.
        glucose.removeView(unitRow);
        glucose.addView(unitRow, 0);
        JobTestSupport.idleUntil(() -> true);
        assertEquals(1, glucoseUnit.getSelectedItemPosition());
        assertEquals(2, preferences.getGlucoseMeasureUnitId());
        // Every stored glucose value is scaled by 18 on the switch: limits 4 and 10 become 72 and
        // 180, and the first sensitivity factor reads 36 (2 × 18).
        assertEquals(72, preferences.getLowGlucose(), 0);
        assertEquals(180, preferences.getHighGlucose(), 0);
        assertEquals(36, preferences.getInsulinSensitivityFactors().get(0).getValue2(), 0);
        profile.onBackPressed();

        ViewGroup insulins = category(profile, R.id.tv_insulin_settings);
        Spinner bolus = insulins.getChildAt(0).findViewById(R.id.sp_setting_value);
        assertEquals("Rapid analogue", bolus.getSelectedItem().toString());
        assertEquals("Long analogue", ((Spinner) insulins.getChildAt(1).findViewById(R.id.sp_setting_value)).getSelectedItem().toString());
        bolus.setSelection(1);
        // Position 1 of the bolus spinner stores insulin id 2.
        JobTestSupport.idleUntil(() -> preferences.getBolusInsulinId() == 2);

        controller.pause().stop().destroy();
        // The screen is closed first; the backend profile is then polled until the new first name
        // appears, since syncing happens off the main thread.
        String synced = JobTestSupport.idleUntil(() -> {
            try {
                String json = JobTestSupport.profileOnBackend("prof@example.org", "secret1");
                return json.contains("\"first_name\":\"Anna\"") ? json : null;
            } catch (Exception e) {
                // Supplier cannot throw checked exceptions; an AssertionError fails the test at
                // once instead of retrying.
                throw new AssertionError(e);
            }
        });
        // The unit id, the converted low limit and the new bolus insulin must all have reached the
        // backend.
        assertTrue(synced.contains("\"glucose_measure_unit\":2") && synced.contains("\"low_glucose\":72")
                && synced.contains("\"bolus_insulin\":2"));
    }

    /**
     * Renders each adapter row as "from-to ratio;". Rows are built fresh through getView, so the
     * text follows the adapter's data even without a layout pass; one range over the whole day at
     * 10 reads "0-24 10;".
     */
    private static String rows(ProfileActivity profile) {
        ListView list = profile.findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tv_hour_from)).getText()).append('-')
                    .append(((TextView) row.findViewById(R.id.tv_hour_to)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_ratio)).getText()).append(';');
        }
        return rows.toString();
    }

    /** Fills the open range dialog, end hour first so the start stays before it, and presses OK. */
    private static void range(int from, int to, String ratio) throws Exception {
        // The latest dialog is taken as the open range dialog.
        MaterialDialog dialog = JobTestSupport.idleUntil(() -> (MaterialDialog) ShadowDialog.getLatestDialog());
        ((Spinner) dialog.findViewById(R.id.sp_hour_to)).setSelection(to);
        // One looper pass lets the spinner's selection handler run before the start hour is
        // changed.
        JobTestSupport.idleUntil(() -> true);
        ((Spinner) dialog.findViewById(R.id.sp_hour_from)).setSelection(from);
        JobTestSupport.idleUntil(() -> true);
        ((EditText) dialog.findViewById(R.id.et_ratio)).setText(ratio);
        // The positive button saves the range.
        JobTestSupport.press(dialog, DialogAction.POSITIVE);
    }

    @Test
    public void insulinRatiosAddOverlapEditAndDeleteRanges() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("ratios@example.org", "secret1").dashboard;
        // The ratio editor is reached from the record editor's calculator; the link starts
        // ProfileActivity, which the test then builds from that started intent.
        EditDiaryRecordActivity editor = RecordJobsTest.openEditor(dashboard, dashboard.findViewById(R.id.floating_button));
        JobTestSupport.idleUntil(() -> editor.<View>findViewById(R.id.b_calculator)).performClick();
        JobTestSupport.idleUntil(() -> editor.<View>findViewById(R.id.tv_edit_insulin_to_carbs_ratio)).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        JobTestSupport.idleUntil(() -> profile.<View>findViewById(R.id.list));
        // A new user starts with a single range covering the whole day at ratio 10.
        assertEquals("0-24 10;", rows(profile));

        profile.findViewById(R.id.floating_button).performClick();
        range(6, 12, "8");
        // Adding 6–12 at 8 splits the all-day range, and the parts on either side keep 10.
        assertEquals("0-6 10;6-12 8;12-24 10;", rows(profile));
        profile.findViewById(R.id.floating_button).performClick();
        range(3, 20, "12");
        // 3–20 at 12 swallows 6–12 whole and trims its neighbours to 0–3 and 20–24.
        assertEquals("0-3 10;3-20 12;20-24 10;", rows(profile));
        SharedPreferencesApi preferences = dashboard.provideSharedPreferencesApi();
        // Value1 of a stored ratio is its end hour; the middle range ends at 20.
        assertEquals(20, (int) preferences.getInsulinToCarbsRatios().get(1).getValue1());

        ListView list = profile.findViewById(R.id.list);
        // Clicking an existing row opens the same dialog; saving it with the same hours changes
        // only the ratio.
        list.getAdapter().getView(1, null, list).performClick();
        range(3, 20, "11");
        assertEquals("0-3 10;3-20 11;20-24 10;", rows(profile));
        list.getAdapter().getView(0, null, list).performClick();
        // The neutral button deletes row 0, and the next range grows down to hour 0, so the day
        // stays covered.
        JobTestSupport.press(JobTestSupport.idleUntil(() -> (MaterialDialog) ShadowDialog.getLatestDialog()), DialogAction.NEUTRAL);
        assertEquals("0-20 11;20-24 10;", rows(profile));
        // Two ranges are left in the stored preferences, matching the two rendered rows.
        assertEquals(2, preferences.getInsulinToCarbsRatios().size());
    }

    @Test
    public void basalReminderAlarmsDailyOpensANewRecordAndFollowsTheTimeZone() throws Exception {
        // The test changes the JVM's default zone, so it is saved here and restored in the finally
        // block for later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            JobTestSupport.Launch launch = JobTestSupport.signedIn("basal@example.org", "secret1");
            ProfileActivity profile = openProfile(launch.dashboard).get();
            ViewGroup reminders = category(profile, R.id.tv_reminder_settings);
            ((Switch) reminders.getChildAt(0).findViewById(R.id.s_setting_value)).setChecked(true);
            BasalInsulinFirstInjectionReminderTimePreference time = (BasalInsulinFirstInjectionReminderTimePreference) reminders.getChildAt(1);
            JobTestSupport.idleUntil(() -> time.getVisibility() == View.VISIBLE);
            time.findViewById(R.id.btn_calendar).performClick();
            JobTestSupport.idleUntil(() -> profile.getFragmentManager().findFragmentByTag("timePicker"));
            // The picker is opened, then the time is set to 09:00 directly, as the picker would
            // report it.
            time.onTimeSet(null, 9, 0, 0);

            ShadowAlarmManager alarms = shadowOf((AlarmManager) profile.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            DateTime trigger = DateTimeUtils.newDateTime(alarm.getTriggerAtMs());
            // The alarm repeats daily and next fires at 09:00 within the coming 24 hours.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(9, trigger.getHourOfDay());
            assertEquals(0, trigger.getMinuteOfHour());
            assertTrue(trigger.isAfterNow() && trigger.isBefore(DateTimeUtils.newDateTime().plusDays(1)));

            // Handing the alarm's saved intent to the receiver does what the alarm would do when
            // it fires.
            new RepeatingAlarmBroadcastReceiver().onReceive(profile, shadowOf(alarm.operation).getSavedIntent());
            Notification notification = shadowOf((NotificationManager) profile.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            assertEquals("Time for your basal insulin (09:00)", shadowOf(notification).getContentText().toString());
            // Marks the terms as accepted and the tutorial as shown before the dashboard is built
            // from the notification's intent.
            launch.dashboard.provideSharedPreferencesApi().beginTransaction().setTncAccepted(true).setTutorialShown(true).commit();
            DashboardActivity opened = Robolectric.buildActivity(DashboardActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
            Intent edit = shadowOf(opened).getNextStartedActivity();
            assertEquals(EditDiaryRecordActivity.class.getName(), edit.getComponent().getClassName());
            // The notification opens the dashboard, which starts the record editor with no record
            // attached, so a new record is created.
            assertNull(edit.getSerializableExtra("diaryRecord"));

            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // After the zone change is delivered, the alarm is still at 09:00 local time, and only
            // one is scheduled, so the old alarm was replaced rather than added to.
            new TimezoneChangeBroadcastReceiver().onReceive(profile, new Intent("android.intent.action.TIMEZONE_CHANGED"));
            DateTime moved = DateTimeUtils.newDateTime(alarms.peekNextScheduledAlarm().getTriggerAtMs());
            assertEquals(9, moved.getHourOfDay());
            assertEquals(1, alarms.getScheduledAlarms().size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void basalReminderGoesToTomorrowOnceTodaysTimeHasPassed() {
        // Calls the rescheduling code directly, without any screen.
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        SharedPreferencesApi preferences = new com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl(
                android.preference.PreferenceManager.getDefaultSharedPreferences(context));
        DateTime now = DateTimeUtils.newDateTime();
        // Two times an hour either side of now. Example: at 14:30:45 the first is set to 13:30:45,
        // already passed, and the second to 15:30:45.
        DateTime earlier = now.minusHours(1);
        DateTime later = now.plusHours(1);
        preferences.beginTransaction()
                .setRemindAboutBasalInsulinFirstInjection(true).setBasalInsulinFirstInjectionTime(earlier.toString("HH:mm:ss"))
                .setRemindAboutBasalInsulinSecondInjection(true).setBasalInsulinSecondInjectionTime(later.toString("HH:mm:ss")).commit();
        com.bralavo.clientandroid.ui.reminders.alarms.AlarmUtils.rescheduleBasalInsulinReminders(context, preferences);

        java.util.List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The order of scheduled alarms is not relied on, so the earlier and later trigger times
        // are picked by min and max.
        long first = Math.min(alarms.get(0).getTriggerAtMs(), alarms.get(1).getTriggerAtMs());
        long second = Math.max(alarms.get(0).getTriggerAtMs(), alarms.get(1).getTriggerAtMs());
        // Both triggers drop seconds and milliseconds. The later time fires today at 15:30:00, and
        // the passed one moves to tomorrow at 13:30:00.
        assertEquals(later.withSecondOfMinute(0).withMillisOfSecond(0).getMillis(), first);
        assertEquals(earlier.plusDays(1).withSecondOfMinute(0).withMillisOfSecond(0).getMillis(), second);
    }
}
