/*
 * An EditText that runs its validators each time it loses focus. The first failing validator's
 * message is shown as the error of the linked TextInputLayout, and the outcome is kept for
 * isValid. Callers attach the validators and the layout after inflation. Without a layout, no
 * error is displayed, but validity is still tracked.
 */
package com.bralavo.clientandroid.ui.auth;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ValidatableEditText extends TextInputEditText {
	public interface Validator {
		boolean isValid(EditText view);

		int getInvalidText();
	}

	private List<Validator> mValidators = new ArrayList<>();
	/**
	 * False until the first focus change, so a field that was never focused reports invalid.
	 */
	private boolean mValid = false;
	private TextInputLayout mTextInputLayout;

	public ValidatableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();

	}

	public ValidatableEditText(Context context) {
		this(context, null);
		// Chained constructors call init more than once, but each call replaces the previous focus
		// listener, so only one listener is active.
		init();
	}

	public ValidatableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
		init();
	}

	public void setTextInputLayout(TextInputLayout textInputLayout) {
		mTextInputLayout = textInputLayout;
	}

	private void init() {
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Gaining focus clears the error and leaves mValid true, so the field reads as
				// valid while it is being edited.
				mValid = true;
				if (hasFocus) {
					hideError();
					return;
				}
				// Validators run in list order and the loop stops at the first failure, so only
				// that failure's message is shown.
				for (Validator validator : mValidators) {
					if (!validator.isValid(ValidatableEditText.this)) {
						showError(validator.getInvalidText());
						mValid = false;
						break;
					}
					else {
						hideError();
					}
				}
			}
		});
	}

	private void hideError() {
		if (mTextInputLayout != null) {
			mTextInputLayout.setError(null);
			mTextInputLayout.setErrorEnabled(false);
		}

	}

	private void showError(int invalidText) {
		if (mTextInputLayout != null) {
			String text = getResources().getString(invalidText);
			mTextInputLayout.setError(text);
			mTextInputLayout.setErrorEnabled(true);
		}
	}

	public boolean isValid() {
		return mValid;
	}

	public void setValidators(List<Validator> validators) {
		mValidators = validators;
	}
}
