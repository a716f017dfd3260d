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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 22: feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class FeedbackJobTest {

    @Test
    public void feedbackWithLogsReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("talk@example.org", "secret1").dashboard;
        FeedbackActivity feedback = JobTestSupport.fromDrawer(dashboard, 5, FeedbackActivity.class).get();
        JobTestSupport.idleUntil(() -> feedback.<View>findViewById(R.id.et_feedback));

        shadowOf(feedback).clickMenuItem(R.id.menu_send_feedback);
        assertEquals("Write a message first.", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The charts help a lot");
        ((CheckBox) feedback.findViewById(R.id.cb_include_logs)).setChecked(true);
        shadowOf(feedback).clickMenuItem(R.id.menu_send_feedback);
        JobTestSupport.idleUntil(feedback::isFinishing);
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        String mail = JobTestSupport.lastMail("support");
        assertTrue(mail.startsWith("The charts help a lot\nLog:\n"));
        assertTrue(mail.contains("I/logcat"));
    }
}
