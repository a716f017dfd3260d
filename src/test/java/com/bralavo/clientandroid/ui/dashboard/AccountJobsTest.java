/*
 * Exercises jobs on a signed-in account. After the backend expires every session, resuming the
 * dashboard must bring a new auth token without adding an account. The change-password dialog is
 * tried three times, each toast is checked, and the outcome is confirmed by signing in on the
 * backend. Log out must remove the account, empty the database and preferences, and start
 * StartActivity.
 */
package com.bralavo.clientandroid.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.ui.auth.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs on a signed-in account: session renewal, change of password, log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class AccountJobsTest {

    @Test
    public void expiredSessionIsRenewedAndTheCallRepeated() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.signedIn("renew@example.org", "secret1");
        String oldToken = AuthUtils.getAuthToken(launch.dashboard);
        JobTestSupport.backend().expireSessions();

        launch.controller.pause().resume();
        // A null result means the token has not changed yet, so the wait lasts until the renewed
        // token is stored. The checked AccountDoesNotExistException is rethrown as an
        // AssertionError because the lambda cannot throw it.
        String newToken = JobTestSupport.idleUntil(() -> {
            try {
                String token = AuthUtils.getAuthToken(launch.dashboard);
                return token.equals(oldToken) ? null : token;
            } catch (AuthUtils.AccountDoesNotExistException e) {
                throw new AssertionError(e);
            }
        });
        assertNotEquals(oldToken, newToken);
        // One account of the type afterwards shows that renewal reused the account instead of
        // adding one.
        assertEquals(1, AccountManager.get(launch.dashboard).getAccountsByType("com.bralavo.clientandroid").length);
    }

    /**
     * The three fields are filled before the positive button is pressed, so the dialog checks all
     * of them at once.
     */
    private static void changePassword(DashboardActivity dashboard, String current, String next, String again) throws Exception {
        shadowOf(dashboard).clickMenuItem(R.id.menu_change_password);
        MaterialDialog dialog = JobTestSupport.dialogTitled("Change password");
        ((EditText) dialog.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(next);
        ((EditText) dialog.findViewById(R.id.et_new_password_again)).setText(again);
        JobTestSupport.press(dialog, DialogAction.POSITIVE);
    }

    @Test
    public void changePasswordChecksTheOldOneAndSetsTheNew() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("change@example.org", "secret1").dashboard;

        changePassword(dashboard, "secret1", "secret2", "secret3");
        // This toast is read without waiting, so the mismatch is caught before any request, while
        // the other two cases go to the backend and wait for their answer.
        assertEquals("The new passwords do not match.", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts keeps the next wait from matching the text that is still there from
        // the attempt before.
        ShadowToast.reset();
        changePassword(dashboard, "wrong1", "secret2", "secret2");
        assertEquals("Wrong password.", JobTestSupport.idleUntil(ShadowToast::getTextOfLatestToast));
        ShadowToast.reset();
        changePassword(dashboard, "secret1", "secret2", "secret2");
        assertEquals("Your password has been changed.", JobTestSupport.idleUntil(ShadowToast::getTextOfLatestToast));

        // signInStatus asks the backend directly, which gives 200 for the new password and 403 for
        // the old one.
        assertEquals(200, JobTestSupport.signInStatus("change@example.org", "secret2"));
        assertEquals(403, JobTestSupport.signInStatus("change@example.org", "secret1"));
    }

    @Test
    public void logOutRemovesAccountWipesDataAndShowsSignIn() throws Exception {
        DashboardActivity dashboard = JobTestSupport.signedIn("bye@example.org", "secret1").dashboard;

        shadowOf(dashboard).clickMenuItem(R.id.menu_logout);
        JobTestSupport.press(JobTestSupport.dialogTitled("Log out"), DialogAction.POSITIVE);

        Intent next = JobTestSupport.idleUntil(() -> shadowOf(dashboard).getNextStartedActivity());
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, AccountManager.get(dashboard).getAccountsByType("com.bralavo.clientandroid").length);
        assertNull(new DBHelper(RuntimeEnvironment.getApplication()).getDataApi().getMeasureUnit(1));
        // The test only asks for a value of zero or less, so it does not fix which default the
        // cleared preference goes back to.
        assertTrue(dashboard.provideSharedPreferencesApi().getCarbsMeasureUnitId() <= 0);
    }
}
