/*
 * Runs the sign-up form: it collects the user's details, checks them, asks the user to confirm the
 * e-mail, sends the request in the background and returns the e-mail to the caller. onCreate binds
 * the views, restores saved values into the m* fields, and registers the click handlers.
 * initScreen then copies those fields into the widgets and attaches the validators. A valid form
 * leads to the confirmation dialog, then handleSignUp, which runs UsersService.signUp on an io
 * thread and delivers the outcome on the main thread. On success, finishSignUp records that the
 * terms were accepted and finishes with RESULT_OK and the e-mail under sEmailKey.
 */
package com.bralavo.clientandroid.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.Dialogs;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.activities.RoboGuiceActionbarActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SignUpActivity extends RoboGuiceActionbarActivity {


	/**
	 * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate; each key must
	 * be written and read with the same type.
	 */
	private static final String sFirstName = "first_name";
	private static final String sLastName = "last_name";
	private static final String sEmail = "email";
	private static final String sPassword = "password";
	private static final String sGender = "gender";
	private static final String sDiabetesType = "diabetes_type";
	private static final String sAge = "age";

	/**
	 * Result Intent extra that carries the registered e-mail back to the starting activity, which
	 * reads it in onActivityResult.
	 */
	public static final String sEmailKey = "email";
	private ValidatableEditText mEtAge;
	private TextInputLayout mEtEmailLayout;
	private TextInputLayout mEtFirstNameLayout;
	private TextInputLayout mEtLastNameLayout;
	private TextInputLayout mEtPasswordLayout;
	private TextInputLayout mEtAgeLayout;
	private ValidatableEditText mEtEmail;
	private ValidatableEditText mEtFirstName;
	private ValidatableEditText mEtLastName;
	private ValidatableEditText mEtPassword;
	/**
	 * Prefill values that initScreen shows when there is no saved state; a restore overwrites
	 * them.
	 */
	private Integer mAge = 21;
	private String mFirstName = "John";
	private String mLastName = "Smith";
	private String mEmail;
	private String mPassword;
	/**
	 * Stays null on a fresh start, so initScreen leaves the radio buttons at their layout
	 * defaults.
	 */
	private Character mGender;
	private Integer mDiabetesType;
	private CheckBox mCbTnc;
	private ImageButton mIbTnc;


	// views
	private TextView mBSignUp;
	private Toolbar mTool;
	private RadioButton mRadioGenderMale;
	private RadioButton mRadioDiabetesType1;
	private boolean mShowPassword = false;
	/**
	 * Kept so onDestroy can unsubscribe from a request that is still running.
	 */
	private Subscription mSignUpSubscription;


	@Inject
	UsersService mUsersService;

	@Inject
	Locale mLocale;

	@Inject
	SharedPreferencesApi mSharedPreferencesApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fills the @Inject fields; this has to run before handleSignUp uses mUsersService and
		// mLocale.
		AppUtils.getAppComponent(this).inject(this);

		setTitle(R.string.title_sign_up_activity);
		setContentView(R.layout.sign_up_activity);

		mEtEmail = (ValidatableEditText) findViewById(R.id.et_email);
		mEtFirstName = (ValidatableEditText) findViewById(R.id.et_first_name);

		mEtLastName = (ValidatableEditText) findViewById(R.id.et_last_name);
		mEtPassword = (ValidatableEditText) findViewById(R.id.et_password);
		mEtAge = (ValidatableEditText) findViewById(R.id.et_age);

		mEtEmailLayout = (TextInputLayout) findViewById(R.id.et_email_layout);
		mEtFirstNameLayout = (TextInputLayout) findViewById(R.id.et_first_name_layout);
		mEtLastNameLayout = (TextInputLayout) findViewById(R.id.et_last_name_layout);
		mEtPasswordLayout = (TextInputLayout) findViewById(R.id.et_password_layout);
		mEtAgeLayout = (TextInputLayout) findViewById(R.id.et_age_layout);

		mRadioGenderMale = (RadioButton) findViewById(R.id.radio_gender_male);
		mRadioDiabetesType1 = (RadioButton) findViewById(R.id.radio_diabetes_type_1);

		mBSignUp = (TextView) findViewById(R.id.b_sign_up);
		mTool = (Toolbar) findViewById(R.id.my_awesome_toolbar);

		mCbTnc = (CheckBox) findViewById(R.id.cb_tnc);
		mIbTnc = (ImageButton) findViewById(R.id.ib_tnc);

		setSupportActionBar(mTool);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// restore instance state
		if (savedInstanceState != null) {
			mEmail = savedInstanceState.getString(sEmail);
			mFirstName = savedInstanceState.getString(sFirstName);
			mLastName = savedInstanceState.getString(sLastName);
			mPassword = savedInstanceState.getString(sPassword);

			mGender = savedInstanceState.getChar(sGender);
			mDiabetesType = savedInstanceState.getInt(sDiabetesType);

			mAge = savedInstanceState.getInt(sAge);
		}

		// terms and conditions button handler
		mIbTnc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show the terms and conditions
				MaterialDialog tncDialog = new MaterialDialog.Builder(SignUpActivity.this)
						.title(R.string.text_sign_up_terms_and_conditions)
						.customView(R.layout.sign_up_tnc, true)
						.negativeText(R.string.text_common_cancel)
						.cancelable(true)
						.build();

				TextView view = (TextView) tncDialog.findViewById(R.id.tv_tnc);

				// tnc.txt is read from the class loader's resources as UTF-8; if reading fails,
				// the dialog is never shown.
				InputStream inputStream = SignUpActivity.class.getClassLoader().getResourceAsStream("tnc.txt");

				try {
					String s = IOUtils.toString(inputStream, "UTF-8");
					view.setText(s);
				} catch (IOException e) {
					return;
				} finally {
					IOUtils.closeQuietly(inputStream);
				}

				tncDialog.show();
			}
		});

		mBSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Only the email, the password, the age and the terms checkbox gate the request. The
				// name validators only display errors.
				if (areInputsValid()) {

					// Confirming runs handleSignUp; the back button only closes the dialog, so the
					// user can correct the e-mail.
					new MaterialDialog.Builder(SignUpActivity.this)
							.title(R.string.title_sign_up_email_confirmation_dialog)
							.content(String.format(getString(R.string.text_sign_up_confirm_that_email_is_correct), getEmail()))
							.positiveText(R.string.text_sign_up_confirm)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									handleSignUp(mBSignUp);
								}
							})
							.negativeText(R.string.text_common_back)
							.show();

				} else {
					UiUtils.showSnackbarShort(mBSignUp, R.string.toast_sing_up_please_fill_all_fields);
				}

			}
		});


		initScreen();
	}

	/**
	 * A field's isValid reflects the last time that field lost focus, so a field the user never
	 * left still counts as invalid. The age is checked directly against the current text instead.
	 */
	private boolean areInputsValid() {
		boolean validEmailAndPassword = mEtEmail.isValid() && mEtPassword.isValid();
		boolean validAge = new AgeValidator().isValid(mEtAge);
		boolean checkedTnc = mCbTnc.isChecked();
		return validEmailAndPassword && validAge && checkedTnc;
	}

	private String getEmail() {
		return mEtEmail.getText().toString();
	}

	private String getFirstName() {
		return mEtFirstName.getText().toString();
	}

	private String getLastName() {
		return mEtLastName.getText().toString();
	}

	private String getPassword() {
		return mEtPassword.getText().toString();
	}

	private Character getGender() {
		// 'M' when the male button is checked, otherwise 'F'; initScreen maps the saved char back
		// the same way.
		return mRadioGenderMale.isChecked() ? 'M' : 'F';
	}

	private Integer getDiabetesType() {
		return mRadioDiabetesType1.isChecked() ? 1 : 2;
	}


	@Override
	protected boolean isToolbarNeedsToBeInflated() {
		return false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running reports nothing to the destroyed activity.
		if (mSignUpSubscription != null) {
			mSignUpSubscription.unsubscribe();
		}
	}

	/**
	 * Values come from the widgets, except the age, which comes from mAge; mAge only follows the
	 * text once handleSignUp has parsed it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// email
		outState.putString(sEmail, getEmail());

		// first name
		outState.putString(sFirstName, getFirstName());

		// last name
		outState.putString(sLastName, getLastName());

		// password
		outState.putString(sPassword, getPassword());

		// gender
		outState.putChar(sGender, getGender());

		// diabetes type
		outState.putInt(sDiabetesType, getDiabetesType());

		// password
		outState.putString(sPassword, mEtPassword.getText().toString());

		// age
		outState.putInt(sAge, mAge);
	}

	public void handleSignUp(View view) {
		// The spinner cannot be dismissed by the user; both callbacks below dismiss it when the
		// request ends.
		final MaterialDialog registerDialog = Dialogs.spinnerDialog(this, R.string.text_sign_up_registering);
		registerDialog.setCancelable(false);
		registerDialog.show();

		// e-mail and password should not be changed while sign up
		mEmail = getEmail();
		mPassword = getPassword();
		// For example, "30" sets mAge to 30, while an unparseable entry leaves mAge unchanged.
		try {
			mAge = Integer.valueOf(mEtAge.getText().toString());
		} catch (NumberFormatException e) {
			// keep the previous age if the entered one can't be parsed
		}
		// The callable runs on Schedulers.io(); any exception thrown by signUp goes to the error
		// action on the main thread.
		mSignUpSubscription = Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				// Only the age is known, so the birth date is January 1 at midnight, age years
				// back. For example, an age of 30 in year Y gives January 1 of Y-30.
				DateTime birthdayDate = DateTime.now()
						.minusYears(mAge).withTime(0, 0, 0, 0)
						.withMonthOfYear(1)
						.withDayOfMonth(1);

				UsersServiceApi.SignUpRequest signUpRequest = new UsersServiceApi.SignUpRequest();
				signUpRequest.data.email = mEmail;
				signUpRequest.data.firstName = getFirstName();
				signUpRequest.data.lastName = getLastName();
				signUpRequest.data.password = getPassword();
				signUpRequest.data.birthDate = DateTimeUtils.formatDate(birthdayDate);
				signUpRequest.data.diabetesType = getDiabetesType();
				signUpRequest.data.gender = getGender();

				// The request also carries the app version name and the locale's language code.
				mUsersService.signUp(AppUtils.getAppVersionName(SignUpActivity.this), signUpRequest, mLocale.getLanguage());

				// The value is only there to satisfy Callable; the success action ignores it.
				return null;
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object result) {
						registerDialog.dismiss();
						finishSignUp();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable exception) {
						registerDialog.dismiss();
						// A conflict response means the e-mail is already registered and gets its
						// own long snackbar; every other failure gets the generic short snackbar.
						if (exception instanceof HttpClientException && HttpUtils.isConflictError((HttpClientException) exception)) {
							// e-mail already exists
							UiUtils.showSnackbarLong(SignUpActivity.this, R.string.toast_sign_up_user_already_exists_error);
						} else {
							UiUtils.showSnackbarShort(SignUpActivity.this, R.string.toast_common_unexpected_error);
						}
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation ends with RESULT_CANCELED, which the caller ignores because it
				// only acts on RESULT_OK.
				setResult(RESULT_CANCELED);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	protected void finishSignUp() {
		Intent resultData = new Intent();

		// The terms flag is committed before the result is set, so it is stored by the time the
		// caller resumes.
		mSharedPreferencesApi
				.beginTransaction()
				.setTncAccepted(true)
				.commit();

		// Uses the mEmail snapshot taken when the request started, not the current field text.
		resultData.putExtra(sEmailKey, mEmail);
		setResult(RESULT_OK, resultData);
		finish();
	}

	/**
	 * Null string fields show as empty text; the radio buttons change only when a saved value
	 * exists.
	 */
	private void initScreen() {
		mEtEmail.setText(mEmail == null ? "" : mEmail);
		mEtFirstName.setText(mFirstName == null ? "" : mFirstName);
		mEtLastName.setText(mLastName == null ? "" : mLastName);
		mEtPassword.setText(mPassword == null ? "" : mPassword);

		// age
		mEtAge.setText(mAge.toString());

		// gender
		if (mGender != null) {
			mRadioGenderMale.setChecked(mGender == 'M');
		}


		if (mDiabetesType != null) {
			mRadioDiabetesType1.setChecked(mDiabetesType == 1);
		}


		// Each list runs EmptyValidator first, so an empty field shows the "can't be empty"
		// message instead of the length one.
		List<ValidatableEditText.Validator> emailValidators = new ArrayList<>();
		emailValidators.add(new EmptyValidator());
		emailValidators.add(new MinLengthValidator(5));

		List<ValidatableEditText.Validator> firstNameValidators = new ArrayList<>();
		firstNameValidators.add(new EmptyValidator());
		firstNameValidators.add(new MinLengthValidator(2));

		List<ValidatableEditText.Validator> lastNameValidators = new ArrayList<>();
		lastNameValidators.add(new EmptyValidator());
		lastNameValidators.add(new MinLengthValidator(2));

		List<ValidatableEditText.Validator> passwordValidators = new ArrayList<>();
		passwordValidators.add(new EmptyValidator());
		passwordValidators.add(new MinLengthValidator(5));

		mEtEmail.setValidators(emailValidators);
		mEtEmail.setTextInputLayout(mEtEmailLayout);

		mEtFirstName.setValidators(firstNameValidators);
		mEtFirstName.setTextInputLayout(mEtFirstNameLayout);

		mEtLastName.setValidators(lastNameValidators);
		mEtLastName.setTextInputLayout(mEtLastNameLayout);

		mEtPassword.setValidators(passwordValidators);
		mEtPassword.setTextInputLayout(mEtPasswordLayout);

		mEtAge.setTextInputLayout(mEtAgeLayout);
		// AgeValidator comes first: empty text fails to parse there, so the invalid-age message is
		// shown and EmptyValidator never reports.
		mEtAge.setValidators(Arrays.asList(new ValidatableEditText.Validator[]{new AgeValidator(), new EmptyValidator()}));
	}

	/**
	 * Fails only when the text length is 0.
	 */
	class EmptyValidator implements ValidatableEditText.Validator {

		@Override
		public boolean isValid(EditText validatedView) {
			return validatedView.getText().length() != 0;
		}

		@Override
		public int getInvalidText() {
			return R.string.text_sign_up_value_cant_be_empty;
		}
	}

	class MinLengthValidator implements ValidatableEditText.Validator {

		private int minLength;

		MinLengthValidator(int minLength) {
			this.minLength = minLength;
		}

		@Override
		public boolean isValid(EditText validatedView) {
			// An empty text passes so that only EmptyValidator reports emptiness. With a minLength
			// of 5, "abc" (length 3) fails and "abcde" passes.
			return validatedView.getText().length() == 0 || validatedView.getText().length() >= minLength;
		}

		@Override
		public int getInvalidText() {
			return R.string.text_sign_up_value_too_short;
		}
	}


	class AgeValidator implements ValidatableEditText.Validator {

		@Override
		public boolean isValid(EditText validatedView) {
			// A parse failure returns false. The valid range is 1 to 99 inclusive: "0" and "100"
			// fail, and "99" passes.
			Integer age = 0;
			try {
				age = Integer.valueOf(validatedView.getText().toString());
			} catch (Exception e) {
				return false;
			}
			return age > 0 && age <= 99;
		}

		@Override
		public int getInvalidText() {
			return R.string.text_sign_up_invalid_age;
		}
	}


}
