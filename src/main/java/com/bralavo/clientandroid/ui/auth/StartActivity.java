/*
 * Hosts the sign-in screens and can answer an AccountManager authenticator request. The sign-in
 * fragment is shown first, and the e-mail sign-in fragment is stacked on top when requested.
 * Sign-up is launched as a separate activity for a result. onSignInPerformed stores the sign-in
 * extras as the authenticator result before finishing. finish then passes that result to the
 * waiting authenticator response, or a cancel error if there is none, and clears the response so
 * it is answered only once.
 */
package com.bralavo.clientandroid.ui.auth;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.common.activities.RoboGuiceActionbarActivity;
import com.bralavo.clientandroid.ui.common.fragments.NetworkErrorFragment;

public class StartActivity extends RoboGuiceActionbarActivity implements NetworkErrorFragment.Callbacks, SignInFragment.SignInFragmentListener, OnSignInListener {

	/**
	 * Request code that matches the SignUpActivity result to the sign-up launch.
	 */
	private static final int sRcSignUp = 1;
	private SignInWithEmailFragment mSignInWithEmailFragment;
	private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
	private Bundle mResultBundle = null;


	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Keeps the e-mail fragment, so a finished sign-up can prefill its e-mail.
		if (fragment instanceof SignInWithEmailFragment) {
			mSignInWithEmailFragment = (SignInWithEmailFragment) fragment;
		}
	}

	@Override
	protected int getNotificationBarColorId() {
		return R.color.back_light_notification_bar;
	}

	@Override
	protected boolean isToolbarNeedsToBeInflated() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAccountAuthenticatorResponse =
				getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

		if (mAccountAuthenticatorResponse != null) {
			// Tells the waiting authenticator request that this activity is handling it.
			mAccountAuthenticatorResponse.onRequestContinued();
		}

		setContentView(R.layout.common_fragment_container_activity);

		// After recreation the restored fragments and back stack are kept.
		if (savedInstanceState == null) {
			showSignInFragment();
		}

		mToolbar.setVisibility(View.GONE);
	}

	private void setAccountAuthenticatorResult(Bundle result) {
		mResultBundle = result;
	}

	private void showSignInWithEmailFragment() {

		SignInWithEmailFragment fragment = new SignInWithEmailFragment();

		// Added on top and put on the back stack, so Back returns to the sign-in fragment.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, fragment)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}

	private void showSignInFragment() {
		SignInFragment fragment = new SignInFragment();
		// Replace without a back stack entry; refresh uses it to reset the container to the
		// sign-in screen.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void finish() {
		if (mAccountAuthenticatorResponse != null) {
			// send the result bundle back if set, otherwise send an error.
			if (mResultBundle != null) {
				mAccountAuthenticatorResponse.onResult(mResultBundle);
			} else {
				mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED,
						"canceled");
			}
			mAccountAuthenticatorResponse = null;
		}
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful sign-up reacts; a cancel from SignUpActivity does nothing here.
		if ((requestCode == sRcSignUp) && (resultCode == RESULT_OK)) {
			// show instructions for account activation
			String userEmail = data.getStringExtra(SignUpActivity.sEmailKey);

			if (mSignInWithEmailFragment != null) {
				mSignInWithEmailFragment.setEmail(userEmail);
			}

			new MaterialDialog.Builder(this)
					.title(R.string.title_account_activation_dialog)
					.content(String.format(getString(R.string.toast_sign_up_to_complete_registration_activate_account),
							userEmail))
					.positiveText(R.string.text_common_ok)
					.show();
		}
	}

	@Override
	public void refresh() {
		showSignInFragment();
	}

	@Override
	public void onSignInPerformed(Intent intent) {
		// The result is stored before finish, because finish is where it is sent to the
		// authenticator response.
		this.setAccountAuthenticatorResult(intent.getExtras());
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onEmailSignIn() {
		showSignInWithEmailFragment();
	}

	@Override
	public void onSignUp() {
		Intent intent = new Intent(this, SignUpActivity.class);
		startActivityForResult(intent, sRcSignUp);
	}
}
