/*
 * Tests the sign-up screen reached from the start screen. openSignUp reads the intent that
 * StartActivity starts for a result and builds SignUpActivity from it. type focuses each field
 * before setting it, so the field left behind runs its checks. The tests cover an empty password,
 * the terms dialog, the confirm-email dialog with its activation mail and the result given back to
 * the start screen, an email that is already taken, and the age and password errors.
 */
package com.bralavo.clientandroid.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class SignUpJobTest {

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focusing first takes focus from the field typed before, and the age test depends on
        // this: a field's error appears only after another field is typed.
        field.requestFocus();
        field.setText(text);
    }

    /** Fills the form, leaving each field in turn so that its checks run. */
    private static void fill(SignUpActivity signUp, String email, String password) {
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_password, password);
        // Age 30 is inside the accepted range, so fill never causes an age error by itself.
        type(signUp, R.id.et_age, "30");
    }

    private static SignUpActivity openSignUp(JobTestSupport.Launch launch) throws Exception {
        launch.start.findViewById(R.id.b_sign_up).performClick();
        // peekNextStartedActivityForResult leaves the request queued, and the first test later
        // takes it with getNextStartedActivityForResult to send the result back.
        Intent intent = JobTestSupport.idleUntil(() -> shadowOf(launch.start).peekNextStartedActivityForResult()).intent;
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // The test waits until et_email is laid out, so focus and clicks act on a measured form.
        JobTestSupport.idleUntil(() -> signUp.findViewById(R.id.et_email).isLaidOut());
        return signUp;
    }

    @Test
    public void signUpChecksTheFormShowsTermsCreatesAccountAndAsksForActivation() throws Exception {
        JobTestSupport.Launch launch = JobTestSupport.launch();
        SignUpActivity signUp = openSignUp(launch);
        // The fields have the edit-text look of the theme.
        assertNotNull(signUp.findViewById(R.id.et_email).getBackground());

        // The password is empty while the terms box is checked, so the snackbar and the password
        // error come only from the empty field.
        fill(signUp, "new@example.org", "");
        ((CheckBox) signUp.findViewById(R.id.cb_tnc)).setChecked(true);
        signUp.findViewById(R.id.b_sign_up).performClick();
        assertEquals("Fill in all fields.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(signUp)));
        assertEquals("Can't be empty", ((TextInputLayout) signUp.findViewById(R.id.et_password_layout)).getError().toString());

        signUp.findViewById(R.id.ib_tnc).performClick();
        MaterialDialog terms = JobTestSupport.dialogTitled("I accept the terms and conditions");
        assertTrue(((TextView) terms.findViewById(R.id.tv_tnc)).getText().toString().startsWith("Terms and conditions"));
        terms.dismiss();

        // fill runs again because the first pass left the password empty, and the checkbox stays
        // checked from before.
        fill(signUp, "new@example.org", "secret1");
        signUp.findViewById(R.id.b_sign_up).performClick();
        MaterialDialog confirm = JobTestSupport.dialogTitled("Check your email");
        assertEquals("Is new@example.org your email?", confirm.getContentView().getText().toString());
        JobTestSupport.press(confirm, DialogAction.POSITIVE);
        JobTestSupport.idleUntil(signUp::isFinishing);
        // The activation mail is recognised by its key parameter in the link path.
        assertTrue(JobTestSupport.lastMail("new@example.org").contains("/users/activate/?key="));

        ShadowActivity.IntentForResult request = shadowOf(launch.start).getNextStartedActivityForResult();
        // The two activities are built separately, so the sign-up result is handed to
        // StartActivity by hand, and that result is what brings up the activation dialog.
        shadowOf(launch.start).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        MaterialDialog activation = JobTestSupport.dialogTitled("Activate your account");
        assertEquals("To finish signing up, open the link we sent to new@example.org.", activation.getContentView().getText().toString());
    }

    @Test
    public void takenEmailGivesItsMessage() throws Exception {
        JobTestSupport.signedUpUser("taken@example.org", "secret1", false);
        SignUpActivity signUp = openSignUp(JobTestSupport.launch());
        fill(signUp, "taken@example.org", "secret1");
        ((CheckBox) signUp.findViewById(R.id.cb_tnc)).setChecked(true);
        signUp.findViewById(R.id.b_sign_up).performClick();
        JobTestSupport.press(JobTestSupport.dialogTitled("Check your email"), DialogAction.POSITIVE);

        assertEquals("An account with this email already exists.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(signUp)));
        // The earlier sign-up left exactly one mail, so a count that stays at 1 shows that the
        // refused sign-up sent none.
        assertEquals(1, JobTestSupport.backend().mails("taken@example.org").size());
    }

    @Test
    public void ageOutsideOneToNinetyNineIsMarked() throws Exception {
        SignUpActivity signUp = openSignUp(JobTestSupport.launch());
        // Age 120 is above 99, and its error appears once focus moves on to the email field.
        type(signUp, R.id.et_age, "120");
        type(signUp, R.id.et_email, "a@b.c");
        assertEquals("Enter a valid age", ((TextInputLayout) signUp.findViewById(R.id.et_age_layout)).getError().toString());
        type(signUp, R.id.et_password, "abc");
        type(signUp, R.id.et_age, "30");
        assertEquals("Too short", ((TextInputLayout) signUp.findViewById(R.id.et_password_layout)).getError().toString());
        assertNull(((TextInputLayout) signUp.findViewById(R.id.et_email_layout)).getError());

        // An age out of range keeps the request back.
        type(signUp, R.id.et_password, "secret1");
        // Age 0 is below the range, so the click gives the same snackbar as an empty field, and a
        // null latest dialog shows that the confirm-email dialog never opened.
        type(signUp, R.id.et_age, "0");
        ((CheckBox) signUp.findViewById(R.id.cb_tnc)).setChecked(true);
        signUp.findViewById(R.id.b_sign_up).performClick();
        assertEquals("Fill in all fields.", JobTestSupport.idleUntil(() -> JobTestSupport.snackbar(signUp)));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
