package com.bralavo.clientandroid.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class SignInJobTest {

    @Test
    public void signInWithEmailStoresAccountSyncsAndOpensDashboard() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("ann@example.org", "secret1");

        Account[] accounts = AccountManager.get(launch.start).getAccountsByType("com.bralavo.clientandroid");
        assertEquals("ann@example.org", accounts[0].name);
        assertNotNull(AccountManager.get(launch.start).peekAuthToken(accounts[0], "authtokenType"));
        assertEquals("glucose", new DBHelper(RuntimeEnvironment.getApplication()).getDataApi().getMeasureUnit(1).getParameter().getName());
        assertEquals(5, launch.dashboard.provideSharedPreferencesApi().getCarbsMeasureUnitId());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
        JobTestSupport.signedUpUser("wrong@example.org", "secret1", true);
        JobTestSupport.Launch launch = JobTestSupport.launch();
        JobTestSupport.signInWithEmail(launch.start, "wrong@example.org", "secret2");

        assertEquals("Wrong email or password.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(launch.start)));
        assertFalse(launch.start.isFinishing());

        // A tap on a blank part of the form, over the sign-in screen's hidden button, adds no second form.
        int forms = launch.start.getSupportFragmentManager().getFragments().size();
        JobTestSupport.layOut(launch.start);
        View hidden = launch.start.findViewById(R.id.b_email_sign_in);
        int[] at = new int[2];
        hidden.getLocationInWindow(at);
        JobTestSupport.tap(launch.start, at[0] + hidden.getWidth() - 1, at[1] + hidden.getHeight() / 2);
        assertEquals(forms, launch.start.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void signInBeforeActivatingOffersTheActivationMailAgain() throws Exception {
        JobTestSupport.signedUpUser("late@example.org", "secret1", false);
        JobTestSupport.Launch launch = JobTestSupport.launch();
        JobTestSupport.signInWithEmail(launch.start, "late@example.org", "secret1");

        MaterialDialog dialog = JobTestSupport.dialogTitled("Activate your account");
        assertEquals("The account late@example.org has not been activated yet.", dialog.getContentView().getText().toString());
        int mailsBefore = JobTestSupport.backend().mails("late@example.org").size();
        JobTestSupport.press(dialog, DialogAction.POSITIVE);

        assertEquals("The activation email has been sent again to late@example.org.",
                JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(launch.start)));
        assertEquals(mailsBefore + 1, JobTestSupport.backend().mails("late@example.org").size());
    }
}
