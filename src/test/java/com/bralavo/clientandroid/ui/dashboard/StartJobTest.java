/*
 * Checks the first launch with no signed-in account: the dashboard shows a splash fragment, then
 * starts the sign-in activity, whose buttons and logo are inspected. HostAccountManager is
 * installed as a shadow, and JobTestSupport prepares the host before any activity is built.
 */
package com.bralavo.clientandroid.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.auth.StartActivity;
import com.bralavo.clientandroid.ui.common.fragments.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class StartJobTest {

    @Test
    public void launcherWithoutAccountShowsSplashThenSignInScreen() throws Exception {
        JobTestSupport.prepareHost();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The splash check only holds after pending main-looper tasks have run, so the looper is
        // drained right after setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SplashFragment);

        // The redirect does not happen during setup, so the next started activity is polled until
        // one appears, and then its class is checked.
        Intent next = JobTestSupport.idleUntil(() -> shadowOf(dashboard).getNextStartedActivity());
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // Lets the sign-in screen finish its pending work before its views are read.
        JobTestSupport.idleUntil(() -> true);
        TextView emailSignIn = start.findViewById(R.id.b_email_sign_in);
        TextView signUp = start.findViewById(R.id.b_sign_up);
        assertEquals("Sign in with email", emailSignIn.getText().toString());
        assertEquals(View.VISIBLE, emailSignIn.getVisibility());
        assertEquals("Sign up", signUp.getText().toString());
        assertNotNull(start.findViewById(R.id.iv_logo));
    }
}
