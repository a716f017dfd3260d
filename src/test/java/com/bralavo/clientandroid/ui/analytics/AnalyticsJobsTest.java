/*
 * Exercises the analytics screen end to end under Robolectric. A user is signed in with diary
 * records, analytics is opened from the dashboard drawer, and the figures on the pager's current
 * page are read as text for the today, 7-day and single-day periods. One test checks the overlay
 * shown when there are no records. Another checks both report options: the email option through
 * the test backend's mail, and the download option by querying the shadowed DownloadManager and
 * fetching the queued URL with its headers. Figures fill in after the screen shows, so checks wait
 * through JobTestSupport.idleUntil.
 */
package com.bralavo.clientandroid.ui.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.ui.common.views.NoSwipeableViewPager;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * Analytics and the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class AnalyticsJobsTest {

    /** Today: 3.5, 12.0, 6.0 with 4 U bolus and 12 U basal; two days ago 7.0 with 2 U bolus. */
    private static final double[][] sRecords = {{5, 3.5, 0}, {10, 12.0, 0, 12}, {20, 6.0, 4.0}, {60 * 24 * 2, 7.0, 2.0}};

    /**
     * Waits until the total-records view exists, so callers can read figures straight away.
     */
    private static AnalyticsActivity openAnalytics(DashboardActivity dashboard) throws Exception {
        AnalyticsActivity analytics = JobTestSupport.fromDrawer(dashboard, 3, AnalyticsActivity.class).get();
        JobTestSupport.idleUntil(() -> analytics.<View>findViewById(R.id.tv_records_total));
        return analytics;
    }

    /** The figure with this id on the page that the pager shows. */
    private static String figure(AnalyticsActivity analytics, int id) {
        // The pager keeps several pages as children. The shown one is the child whose left edge
        // equals the current index times the pager width; for example, index 1 at width 1080 picks
        // the child at left 1080. If none matches, the first child is used.
        NoSwipeableViewPager pager = analytics.findViewById(R.id.vp_pager);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                page = child;
            }
        }
        // Every page has views with the same ids, which is why the lookup starts from the chosen
        // page and not from the activity.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void waitFor(AnalyticsActivity analytics, int id, String text) throws Exception {
        // Figures change after each period switch, so callers wait on the total before reading the
        // rest.
        JobTestSupport.idleUntil(() -> figure(analytics, id).equals(text));
    }

    @Test
    public void analyticsShowsTheFiguresAndChartsOfEachPeriod() throws Exception {
        AnalyticsActivity analytics = openAnalytics(JobTestSupport.signedIn("stats@example.org", "secret1", sRecords).dashboard);
        assertEquals(View.GONE, analytics.findViewById(R.id.no_diary_records_view).getVisibility());

        // Today's three readings are 3.5, 12.0 and 6.0. Their mean is 7.17, shown as 7.2. Their
        // spread is the square root of 38.17/3, which is 3.57 and shown as ±3.6. Two of the three
        // are counted as out of range, giving 67%. Bolus is 4/(4+12), so 25%.
        waitFor(analytics, R.id.tv_records_total, "3");
        assertEquals("7.2", figure(analytics, R.id.tv_avg_glucose));
        assertEquals("±3.6", figure(analytics, R.id.tv_glucose_deviation));
        assertEquals("67%", figure(analytics, R.id.tv_hypos_hypers_rate));
        assertEquals("4", figure(analytics, R.id.tv_bolus_insulin_total));
        assertEquals("12", figure(analytics, R.id.tv_basal_insulin_total));
        assertEquals("25%", figure(analytics, R.id.tv_bolus_insulin_percent));

        analytics.findViewById(R.id.tv_period_7_days).performClick();
        // Seven days bring in the fourth record. There are 4 readings and 6 U of bolus over the
        // two days that have records, so 2 a day and 3 U a day, and 6/(6+12) gives 33%.
        waitFor(analytics, R.id.tv_records_total, "4");
        assertEquals("2", figure(analytics, R.id.tv_avg_measurements_a_day));
        assertEquals("3", figure(analytics, R.id.tv_bolus_insulin_a_day));
        assertEquals("33%", figure(analytics, R.id.tv_bolus_insulin_percent));

        DateTime twoDaysAgo = DateTimeUtils.newDateTime().minusDays(2);
        analytics.findViewById(R.id.tv_period_day).performClick();
        analytics.findViewById(R.id.tv_date).performClick();
        // The date picker's month is zero-based, hence the minus one. The fragment in the
        // container is called as the dialog's listener directly, as if the user had picked that
        // date.
        DatePickerDialog picker = JobTestSupport.idleUntil(() -> (DatePickerDialog) analytics.getFragmentManager().findFragmentByTag("Datepickerdialog"));
        ((DatePickerDialog.OnDateSetListener) analytics.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .onDateSet(picker, twoDaysAgo.getYear(), twoDaysAgo.getMonthOfYear() - 1, twoDaysAgo.getDayOfMonth());
        waitFor(analytics, R.id.tv_records_total, "1");
        // The single reading 7.0 is shown as "7", without a decimal.
        assertEquals("7", figure(analytics, R.id.tv_avg_glucose));
        LineChartView chart = (LineChartView) ((View) analytics.findViewById(R.id.vp_pager)).findViewById(R.id.glucose_chart);
        // The pager's chart must have at least one line drawn for that day.
        assertTrue(chart.getLineChartData().getLines().size() > 0);
    }

    @Test
    public void overlayWithoutRecordsOpensTheEditor() throws Exception {
        AnalyticsActivity analytics = openAnalytics(JobTestSupport.signedIn("empty@example.org", "secret1").dashboard);
        View overlay = analytics.findViewById(R.id.no_diary_records_view);
        // With no records, the overlay covers the figures.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        // Clicking the overlay is expected to start the diary record editor.
        assertEquals(EditDiaryRecordActivity.class.getName(), shadowOf(analytics).getNextStartedActivity().getComponent().getClassName());
    }

    private static MaterialDialog reportDialog(AnalyticsActivity analytics) throws Exception {
        shadowOf(analytics).clickMenuItem(R.id.menu_generate_report);
        return JobTestSupport.dialogTitled("How would you like to receive the report?");
    }

    @Test
    public void reportByEmailAndByDownload() throws Exception {
        AnalyticsActivity analytics = openAnalytics(JobTestSupport.signedIn("report@example.org", "secret1", sRecords).dashboard);
        // The first option, left selected, sends the report by email; the mail subject is expected
        // to start with today's date.
        JobTestSupport.press(reportDialog(analytics), DialogAction.POSITIVE);
        assertEquals("The report has been sent to you by email.", JobTestSupport.idleUntil(ShadowToast::getTextOfLatestToast));
        assertTrue(JobTestSupport.lastMail("report@example.org").startsWith("Report for " + DateTimeUtils.formatDate(DateTimeUtils.newDateTime())));

        MaterialDialog dialog = reportDialog(analytics);
        // Index 1 picks the download option. Permission is granted on the shadow, and the result
        // is handed straight to the activity's callback.
        dialog.setSelectedIndex(1);
        JobTestSupport.press(dialog, DialogAction.POSITIVE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        analytics.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("The report will be downloaded to your phone.", ShadowToast.getTextOfLatestToast());

        DownloadManager downloadManager = (DownloadManager) analytics.getSystemService(Context.DOWNLOAD_SERVICE);
        android.database.Cursor queued = downloadManager.query(new DownloadManager.Query());
        // Exactly one download is queued, and its request is looked up by the queued id.
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager)
                .getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        String url = request.getUri().toString();
        // Today's date and the device time zone id are both URI-encoded into the query, along with
        // action=download.
        assertEquals("http://" + JobTestSupport.backend().getAuthority() + "/api/3.0/reports/generate/?timezone="
                + Uri.encode(TimeZone.getDefault().getID()) + "&date=" + Uri.encode(DateTimeUtils.formatDate(DateTimeUtils.newDateTime()))
                + "&action=download", url);
        // The URL is fetched with the queued request's headers, so the backend answers as it would
        // for the download, and a PDF is expected.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (android.util.Pair<String, String> header : request.getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        assertEquals("application/pdf", connection.getContentType());
        assertTrue(new String(connection.getInputStream().readAllBytes()).startsWith("%PDF"));
    }
}
