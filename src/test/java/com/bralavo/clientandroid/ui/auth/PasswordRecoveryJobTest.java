/*
 * Runs the forgot-password flow on the start screen against the stub backend. The helper opens the
 * email form, types an address and confirms the restore dialog. Each test then reads the snackbar
 * that the backend's answer produces. One test signs in with the password taken from the mail, and
 * the other uses an address that no one signed up with.
 */
package com.bralavo.clientandroid.ui.auth;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class PasswordRecoveryJobTest {

    private static StartActivity forgotPassword(String email) throws Exception {
        StartActivity start = JobTestSupport.launch().start;
        start.findViewById(R.id.b_email_sign_in).performClick();
        // The forgot-password link exists only after the email form is shown, so the test waits
        // for it before typing into et_email.
        JobTestSupport.idleUntil(() -> start.findViewById(R.id.tv_forgot_password));
        ((TextView) start.findViewById(R.id.et_email)).setText(email);
        start.findViewById(R.id.tv_forgot_password).performClick();
        MaterialDialog dialog = JobTestSupport.dialogTitled("Restore password");
        assertEquals("A new password will be sent to " + email + ".", dialog.getContentView().getText().toString());
        JobTestSupport.press(dialog, DialogAction.POSITIVE);
        return start;
    }

    @Test
    public void forgotPasswordMailsANewOneThatSignsIn() throws Exception {
        JobTestSupport.signedUpUser("forgot@example.org", "secret1", true);
        StartActivity start = forgotPassword("forgot@example.org");

        assertEquals("A new password has been sent to you by email.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(start)));
        String mail = JobTestSupport.lastMail("forgot@example.org");
        // The new password is the text after the mail's last space, so the mail must end with the
        // password; a trailing space would give an empty password.
        String newPassword = mail.substring(mail.lastIndexOf(' ') + 1);
        ((TextView) start.findViewById(R.id.et_password)).setText(newPassword);
        start.findViewById(R.id.b_sign_in).performClick();
        // The only sign of a successful sign-in here is that the start activity finishes.
        JobTestSupport.idleUntil(start::isFinishing);
    }

    @Test
    public void unknownEmailGivesItsMessage() throws Exception {
        StartActivity start = forgotPassword("nobody@example.org");
        assertEquals("No account has this email.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(start)));
    }
}
