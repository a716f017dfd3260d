/*
 * Checks email sign-in against the stub backend. A correct password stores an account with an auth
 * token and fills the database and preferences. A wrong password shows a snackbar and keeps the
 * form through a tap on its blank part and through recreation. A launcher that is resumed while it
 * waits does not reopen the start screen. An account that is not yet activated offers its
 * activation mail again, and the resend still reaches the backend when the screen is destroyed
 * before the answer.
 */
package com.bralavo.clientandroid.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl;
import com.bralavo.clientandroid.ui.dashboard.DashboardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class SignInJobTest {

    @Test
    public void signInWithEmailStoresAccountSyncsAndOpensDashboard() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("ann@example.org", "secret1");

        // accounts[0] throws if signing in stored no account of this type.
        Account[] accounts = AccountManager.get(launch.start).getAccountsByType("com.bralavo.clientandroid");
        assertEquals("ann@example.org", accounts[0].name);
        assertNotNull(AccountManager.get(launch.start).peekAuthToken(accounts[0], "authtokenType"));
        // Measure unit 1 named glucose and carbs unit id 5 together show that both the database
        // and the shared preferences were filled after sign-in.
        assertEquals("glucose", new DBHelper(RuntimeEnvironment.getApplication()).getDataApi().getMeasureUnit(1).getParameter().getName());
        assertEquals(5, launch.dashboard.provideSharedPreferencesApi().getCarbsMeasureUnitId());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        JobTestSupport.signedUpUser("wrong@example.org", "secret1", true);
        JobTestSupport.Launch launch = JobTestSupport.launch();
        JobTestSupport.signInWithEmail(launch.start, "wrong@example.org", "secret2");

        // The snackbar text is matched exactly, and the start activity must stay open after a
        // refused sign-in.
        assertEquals("Wrong email or password.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(launch.start)));
        assertFalse(launch.start.isFinishing());

        // A tap on a blank part of the form, over the sign-in screen's hidden button, adds no second form.
        int forms = launch.start.getSupportFragmentManager().getFragments().size();
        // The screen is laid out first so that the button has a real position and size to aim at.
        JobTestSupport.layOut(launch.start);
        View hidden = launch.start.findViewById(R.id.b_email_sign_in);
        int[] at = new int[2];
        hidden.getLocationInWindow(at);
        // The tap is one pixel inside the button's right edge, halfway down. For a button at (0,
        // 300) that is 200 wide and 40 high, it goes to (199, 320).
        JobTestSupport.tap(launch.start, at[0] + hidden.getWidth() - 1, at[1] + hidden.getHeight() / 2);
        assertEquals(forms, launch.start.getSupportFragmentManager().getFragments().size());

        // Turned, the screen keeps the form, and Back still goes to the sign-in screen.
        Bundle state = new Bundle();
        // Pausing, saving state and destroying acts like a turn of the screen, and the saved
        // Bundle is passed to setup of a new activity built with the same intent.
        launch.startController.pause().saveInstanceState(state).stop().destroy();
        StartActivity turned = Robolectric.buildActivity(StartActivity.class, launch.start.getIntent()).setup(state).get();
        // The condition is true at once, so this call is only there for whatever idling idleUntil
        // does before it returns.
        JobTestSupport.idleUntil(() -> true);
        assertEquals("wrong@example.org", ((TextView) turned.findViewById(R.id.et_email)).getText().toString());
        turned.onBackPressed();
        // The form is gone once et_email can no longer be found, and then the sign-in button must
        // show again.
        JobTestSupport.idleUntil(() -> turned.findViewById(R.id.et_email) == null);
        assertTrue(turned.findViewById(R.id.b_email_sign_in).isShown());
    }

    @Test
    public void launcherResumedWhileWaitingForTheAccountAsksForItOnce() throws Exception {
        JobTestSupport.signedUpUser("once@example.org", "secret1", true);
        JobTestSupport.Launch launch = JobTestSupport.launch();
        // Pausing and resuming the launcher runs onResume a second time before sign-in completes.
        launch.controller.pause().resume();
        JobTestSupport.signInWithEmail(launch.start, "once@example.org", "secret1");
        JobTestSupport.idleUntil(() -> launch.dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        // This drains every intent the dashboard started, since getNextStartedActivity returns
        // null when none are left, and none of them may target StartActivity.
        for (Intent started; (started = shadowOf(launch.dashboard).getNextStartedActivity()) != null; ) {
            assertNotEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void signInBeforeActivatingOffersTheActivationMailAgain() throws Exception {
        JobTestSupport.signedUpUser("late@example.org", "secret1", false);
        JobTestSupport.Launch launch = JobTestSupport.launch();
        JobTestSupport.signInWithEmail(launch.start, "late@example.org", "secret1");

        MaterialDialog dialog = JobTestSupport.dialogTitled("Activate your account");
        assertEquals("The account late@example.org has not been activated yet.", dialog.getContentView().getText().toString());
        // Mails are counted before the press so that the resend can be checked as exactly one
        // more.
        int mailsBefore = JobTestSupport.backend().mails("late@example.org").size();
        JobTestSupport.press(dialog, DialogAction.POSITIVE);

        assertEquals("The activation email has been sent again to late@example.org.",
                JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(launch.start)));
        assertEquals(mailsBefore + 1, JobTestSupport.backend().mails("late@example.org").size());

        // Sent again, and the screen is closed before the answer: nothing is shown on it.
        launch.start.findViewById(R.id.b_sign_in).performClick();
        JobTestSupport.press(JobTestSupport.dialogTitled("Activate your account"), DialogAction.POSITIVE);
        // The screen is destroyed right after the press, so the answer arrives with no screen, and
        // the wait expects the second mail, mailsBefore + 2.
        launch.startController.pause().stop().destroy();
        BackendServer backend = JobTestSupport.backend();
        JobTestSupport.idleWithoutCrash(() -> backend.mails("late@example.org").size() == mailsBefore + 2);
    }
}
