package com.bralavo.clientandroid.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.TextView;

import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.dashboard.DashboardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class SignInJobTest {

    @Test
    public void signInWithEmailStoresAccountSyncsAndOpensDashboard() throws Exception {
        JobTestSupport.activatedUser("ann@example.org", "secret1");
        JobTestSupport.prepareHost();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Intent next = JobTestSupport.idleUntil(() -> shadowOf(dashboard).getNextStartedActivity());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();

        start.findViewById(R.id.b_email_sign_in).performClick();
        JobTestSupport.idleUntil(() -> start.findViewById(R.id.b_sign_in));
        ((TextView) start.findViewById(R.id.et_email)).setText("ann@example.org");
        ((TextView) start.findViewById(R.id.et_password)).setText("secret1");
        start.findViewById(R.id.b_sign_in).performClick();
        JobTestSupport.idleUntil(start::isFinishing);

        Account[] accounts = AccountManager.get(start).getAccountsByType("com.bralavo.clientandroid");
        assertEquals("ann@example.org", accounts[0].name);
        assertNotNull(AccountManager.get(start).peekAuthToken(accounts[0], "authtokenType"));
        JobTestSupport.idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        assertEquals("glucose", new DBHelper(RuntimeEnvironment.getApplication()).getDataApi().getMeasureUnit(1).getParameter().getName());
    }
}
