/*
 * Checks the dashboard after a sign-in that seeds sRecords on the backend. It covers the terms
 * dialog, the tutorial and its replay, the summary widgets and their help dialogs,
 * pull-to-refresh, the rate dialog, the side menu and the ad card. Most tests wait with idleUntil
 * for values that arrive after background work. To make the dashboard check the preferences again,
 * a test edits them in a transaction and then pauses and resumes the activity.
 */
package com.bralavo.clientandroid.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.ui.analytics.AnalyticsActivity;
import com.bralavo.clientandroid.ui.diary.DiaryActivity;
import com.bralavo.clientandroid.ui.feedback.FeedbackActivity;
import com.bralavo.clientandroid.ui.profile.ProfileActivity;
import com.bralavo.clientandroid.ui.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * The dashboard, the tutorial, the drawer and the ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class DashboardJobsTest {

    /** Today: a hypo, a hyper and a 4 U bolus; two days ago: 2 U. */
    private static final double[][] sRecords = {{5, 3.5, 0}, {10, 12.0, 0}, {20, 6.0, 4.0}, {60 * 24 * 2, 7.0, 2.0}};

    /**
     * Each widget is an included layout that holds its own tv_value, so the widget is found first
     * and then the value inside it.
     */
    private static String value(Activity activity, int widgetId) {
        return ((TextView) activity.findViewById(widgetId).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void dashboardShowsTermsTutorialWidgetsHelpAndLastSynced() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("dash@example.org", "secret1", sRecords).dashboard;

        MaterialDialog terms = JobTestSupport.dialogTitled("Terms and conditions");
        assertTrue(((TextView) terms.findViewById(R.id.tv_tnc)).getText().toString().startsWith("Terms and conditions"));
        JobTestSupport.press(terms, DialogAction.POSITIVE);
        assertTrue(dashboard.provideSharedPreferencesApi().isTncAccepted());
        // Accepting the terms starts the tutorial for a result, and the test finds it by its class
        // name.
        assertEquals(TutorialActivity.class.getName(), shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The average covers all four readings: (3.5 + 12.0 + 6.0 + 7.0) / 4 = 7.125, shown as
        // 7.1.
        JobTestSupport.idleUntil(() -> value(dashboard, R.id.glucose_average).equals("7.1"));
        // Only today's bolus counts, so the 2 U from two days ago is left out and the value is 4.
        assertEquals("4", value(dashboard, R.id.bolus_today));
        // Reading 3.5 is the hypo and 12.0 the hyper, and 50% fits those two out-of-range readings
        // among the four.
        assertEquals("1/1", value(dashboard, R.id.hypos_hypers));
        assertEquals("50%", value(dashboard, R.id.hypos_hypers_rate));
        // Heights are zero until layout, so the screen is laid out before the height check.
        JobTestSupport.layOut(dashboard);
        assertTrue(dashboard.findViewById(R.id.glucose_average).getHeight() > 0);
        // The active bolus depends on how long ago the 4 U bolus was given, so only a positive
        // value is required.
        assertTrue(Double.parseDouble(value(dashboard, R.id.bolus_active)) > 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.smart_rate_widget).getVisibility());
        // The first line of the chart has four points, one for each seeded record, including the
        // one from two days ago.
        assertEquals(4, ((LineChartView) dashboard.findViewById(R.id.glucose_chart_widget).findViewById(R.id.chart))
                .getLineChartData().getLines().get(0).getValues().size());
        JobTestSupport.idleUntil(() -> ((TextView) dashboard.findViewById(R.id.tv_lastSynced)).getText().toString().startsWith("Last synced "));

        dashboard.findViewById(R.id.bolus_today).performClick();
        MaterialDialog help = JobTestSupport.dialogTitled("Bolus today");
        assertEquals("All bolus insulin you injected today.", help.getContentView().getText().toString());
    }

    @Test
    public void pullToRefreshSyncsAll() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("pull@example.org", "secret1", sRecords);
        JobTestSupport.recordsOnBackend("pull@example.org", "secret1", new double[][]{{1, 5.0, 3.0}});

        SwipeRefreshLayout swipe = launch.dashboard.findViewById(R.id.l_swipe_to_refresh);
        // The listener comes from SwipeRefreshLayout's private mListener by reflection, so the
        // refresh runs without a swipe gesture, and the test depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        JobTestSupport.idleUntil(() -> !swipe.isRefreshing());
        // Four seeded records plus the one added on the backend make five, and bolus today becomes
        // 4 + 3 = 7.
        assertEquals(5, new DBHelper(RuntimeEnvironment.getApplication()).getDataApi().getAllValidDiaryRecords(true).size());
        JobTestSupport.idleUntil(() -> value(launch.dashboard, R.id.bolus_today).equals("7"));
    }

    @Test
    public void rateDialogComesAfterFourDaysAndThanksForALowRating() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("rate@example.org", "secret1");
        launch.dashboard.provideSharedPreferencesApi().beginTransaction()
                .setTncAccepted(true).setLastShownRateDialogDate(System.currentTimeMillis() - Duration.ofDays(5).toMillis()).commit();
        launch.controller.pause().resume();

        MaterialDialog rate = JobTestSupport.dialogTitled("Rate our app");
        ImageView third = (ImageView) rate.findViewById(R.id.iv_3_star);
        third.performClick();
        // Tapping the third star fills stars one to three, so the third star shows the filled
        // drawable and the fourth the outline.
        assertEquals(R.drawable.ic_star_grey600_24dp, shadowOf(third.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_outline_grey600_24dp, shadowOf(((ImageView) rate.findViewById(R.id.iv_4_star)).getDrawable()).getCreatedFromResId());
        // After three stars, pressing positive gives a thank-you snackbar and sets the rated flag.
        JobTestSupport.press(rate, DialogAction.POSITIVE);
        assertEquals("Thanks for your rating.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(launch.dashboard)));
        assertTrue(launch.dashboard.provideSharedPreferencesApi().isUserRatedApp());
    }

    @Test
    public void tutorialPagesEndInDoneThenTheTooltipShows() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("tour@example.org", "secret1", sRecords).dashboard;
        JobTestSupport.press(JobTestSupport.dialogTitled("Terms and conditions"), DialogAction.POSITIVE);
        ShadowActivity.IntentForResult tutorialRequest = shadowOf(dashboard).getNextStartedActivityForResult();

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tutorialRequest.intent).setup().get();
        ViewPager pages = tutorial.findViewById(R.id.vp_pages);
        // There are eight pages, indices 0 to 7, and setCurrentItem(7) goes to the last one, where
        // tv_done appears.
        assertEquals(8, pages.getAdapter().getCount());
        JobTestSupport.idleUntil(() -> tutorial.<View>findViewById(R.id.tv_title));
        assertEquals("Summary", ((TextView) tutorial.findViewById(R.id.tv_title)).getText().toString());
        pages.setCurrentItem(7);
        JobTestSupport.idleUntil(() -> tutorial.<View>findViewById(R.id.tv_done)).performClick();
        assertTrue(tutorial.isFinishing());
        assertTrue(dashboard.provideSharedPreferencesApi().isTutorialShown());

        // The tutorial's result is handed to the dashboard by hand, and that brings up the tooltip
        // in the floating view.
        shadowOf(dashboard).receiveResult(tutorialRequest.intent, Activity.RESULT_OK, null);
        TextView tip = JobTestSupport.idleUntil(() -> dashboard.findViewById(R.id.floatingview_layout).<TextView>findViewById(R.id.iv_image));
        assertEquals("Tap any dashboard item to see what it means.", tip.getText().toString());
        assertTrue(dashboard.findViewById(R.id.summary_widget).isShown() && dashboard.findViewById(R.id.floating_button).isShown());

        // Replaying from the menu starts the tutorial with a plain start, so the test reads it
        // with getNextStartedActivity.
        shadowOf(dashboard).clickMenuItem(R.id.menu_replay_tutorial);
        assertEquals(TutorialActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("menu@example.org", "secret1").dashboard;
        ListView menu = dashboard.findViewById(R.id.side_menu);
        // The adapter has six rows, and the loop checks rows 1 to 5, so the arrays are read at
        // position - 1; for example, position 3 gives Analytics and AnalyticsActivity.
        assertEquals(6, menu.getAdapter().getCount());
        Class<?>[] screens = {DashboardActivity.class, DiaryActivity.class, AnalyticsActivity.class, ProfileActivity.class, FeedbackActivity.class};
        String[] labels = {"Dashboard", "Diary", "Analytics", "Profile", "Send feedback"};
        for (int position = 1; position <= screens.length; position++) {
            View row = menu.getAdapter().getView(position, null, menu);
            assertEquals(labels[position - 1], ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
            // The row's position is also passed as its id.
            menu.performItemClick(row, position, position);
            assertEquals(screens[position - 1].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adCardComesWhenItsTimeHasComeAndOpensItsLink() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("ads@example.org", "secret1");
        launch.dashboard.provideSharedPreferencesApi().beginTransaction().setTncAccepted(true).commit();
        View floating = launch.dashboard.findViewById(R.id.floatingview_layout);
        // No close button exists before an ad is shown.
        assertFalse(floating.findViewById(R.id.iv_close) != null);

        // An hour and a minute after the first ad slot, the dashboard is opened again.
        JobTestSupport.idleUntil(() -> launch.dashboard.provideSharedPreferencesApi().getAddLastShowTime());
        launch.dashboard.provideSharedPreferencesApi().beginTransaction()
                .setLastAddShowTime(DateTimeUtils.newDateTime().minusMinutes(61)).commit();
        launch.controller.pause().resume();

        ImageView image = JobTestSupport.idleUntil(() -> floating.<ImageView>findViewById(R.id.iv_image));
        // The card must show an image that has been loaded into a bitmap.
        assertNotNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals("Advertisement", ((TextView) floating.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(launch.dashboard.findViewById(R.id.summary_widget).isShown() && launch.dashboard.findViewById(R.id.floating_button).isShown());
        image.performClick();
        // Tapping the image starts an ACTION_VIEW intent whose data ends with the ads target path
        // of the API.
        Intent view = shadowOf(launch.dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/api/3.0/ads/target/"));
    }
}
