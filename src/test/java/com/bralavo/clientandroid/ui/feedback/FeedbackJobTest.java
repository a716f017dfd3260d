/*
 * Drives the feedback screen as a signed-in user: it is opened from the dashboard drawer, must
 * keep a single form across pause and resume, and must refuse an empty message with a toast. A
 * message with logs attached must close the screen and arrive on the backend as mail to "support".
 * A second message whose screen is destroyed right after sending must still be delivered, with
 * nothing thrown on the main thread while its answer comes back.
 */
package com.bralavo.clientandroid.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * Feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class FeedbackJobTest {

    @Test
    public void feedbackWithLogsReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        // Sign-up, activation, sign-in and the dashboard's first sync have all finished here, so
        // the drawer can be used at once.
        DashboardActivity dashboard = JobTestSupport.signedIn("talk@example.org", "secret1").dashboard;
        // Drawer position 5 is the feedback entry; fromDrawer builds the activity from the intent
        // that the click started.
        ActivityController<FeedbackActivity> screen = JobTestSupport.fromDrawer(dashboard, 5, FeedbackActivity.class);
        FeedbackActivity feedback = screen.get();
        // The form appears only after the looper runs, so the test waits for the text field before
        // using the screen.
        JobTestSupport.idleUntil(() -> feedback.<View>findViewById(R.id.et_feedback));
        // Left and opened again, the screen keeps its one form.
        screen.pause().resume();
        JobTestSupport.idleUntil(() -> true);
        // A second fragment added on resume would make this count 2.
        assertEquals(1, feedback.getSupportFragmentManager().getFragments().size());

        // With the text still empty, sending only shows the toast and the screen stays open.
        shadowOf(feedback).clickMenuItem(R.id.menu_send_feedback);
        assertEquals("Write a message first.", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The charts help a lot");
        ((CheckBox) feedback.findViewById(R.id.cb_include_logs)).setChecked(true);
        shadowOf(feedback).clickMenuItem(R.id.menu_send_feedback);
        // Finishing is the sign that the send succeeded; idleUntil keeps waiting while this
        // returns false.
        JobTestSupport.idleUntil(feedback::isFinishing);
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        String mail = JobTestSupport.lastMail("support");
        // The mail body is the message, then a "Log:" line, then the log text that the ticked
        // checkbox added.
        assertTrue(mail.startsWith("The charts help a lot\nLog:\n"));
        assertTrue(mail.contains("I/logcat"));

        // Closed before the answer comes, the screen is left alone by it.
        ActivityController<FeedbackActivity> again = JobTestSupport.fromDrawer(dashboard, 5, FeedbackActivity.class);
        JobTestSupport.idleUntil(() -> again.get().<View>findViewById(R.id.et_feedback));
        ((EditText) again.get().findViewById(R.id.et_feedback)).setText("And the diary");
        shadowOf(again.get()).clickMenuItem(R.id.menu_send_feedback);
        // The screen is destroyed before the looper runs again, so the answer arrives with no
        // screen left to update.
        again.pause().stop().destroy();
        BackendServer backend = JobTestSupport.backend();
        // The count reaches 2 only when the second message arrives; anything the late answer
        // throws on the main thread fails the test.
        JobTestSupport.idleWithoutCrash(() -> backend.mails("support").size() == 2);
    }
}
