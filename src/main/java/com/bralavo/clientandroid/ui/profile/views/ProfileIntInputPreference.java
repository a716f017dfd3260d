/*
 * A text field for an integer profile setting, built the same way as the float variant. The
 * constructor loads the stored int through setValue before attaching the TextWatcher, and each
 * edit then parses the text, drops any fraction, rejects values above the diary maximum with a
 * toast and persists the result. Unlike the float field there is no rounding step, and setValue
 * always rewrites the text.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.NumberUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;

import java.text.DecimalFormat;

public class ProfileIntInputPreference extends ProfileInputPreference{

    /**
     * Last value read or persisted; reloadValue compares against it.
     */
    private int mValue;

    public ProfileIntInputPreference(Context context) {
        this(context, null);
    }

    public ProfileIntInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileIntInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mEtSettingValue.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Runs before the watcher is added, so the initial text is not parsed and written back.
        setValue(mSharedPreferencesApi.getCustomInt(mPrefKey, 0));

        mEtSettingValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This also fires on setText from setValue, so a reload rewrites the same value
                // back to preferences.
                parseAndPersist();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // do nothing
            }
        });
    }

    @Override
    protected void reloadValue() {
        final int value = mSharedPreferencesApi.getCustomInt(mPrefKey, 0);
        // Skips the text rewrite when the change came from this view's own commit.
        if (mValue != value) {
            setValue(value);
        }
    }

    public void setValue(int value) {
        mValue = value;

        final DecimalFormat df = DecimalFormatFactory.getDecimalFormatNoLimitDecimals();
        // Formats without a decimal limit; an int value shows no fraction.
        mEtSettingValue.setText(df.format(value));
    }

    public float getValue() {
        // The int is widened to float on return.
        return mValue;
    }

    private void parseAndPersist() {
        final String textValue = mEtSettingValue.getText().toString();
        if (!textValue.isEmpty()) {
            final DecimalFormat format = DecimalFormatFactory.getDecimalFormatNoLimitDecimals();

            double val;
            try {
                // Parses as a double, so input such as "12.7" is accepted here before being cut
                // down below.
                val = NumberUtils.parseDouble(textValue);
            } catch (IllegalArgumentException | NumberUtils.NumberUtilsException e) {
                // in the case of incorrectly formatted input value
                // we restore the previous value
                mEtSettingValue.setText(format.format(mValue));
                return;
            }

            // The cast truncates toward zero: "12.7" becomes 12 and "-3.9" becomes -3, and doubles
            // beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
            final int value = (int)val;

            // The maximum is checked after truncation; a rejected value leaves mValue and the
            // stored int unchanged.
            if (value > Constants.DiaryConstants.sMaxValue) {
                UiUtils.showToastShort(getContext(), R.string.toast_common_entered_value_is_too_big_error);
            } else {
                // The truncated value is stored while the field keeps the text as typed, for
                // example "12.7".
                mValue = value;
                mSharedPreferencesApi.beginTransaction()
                        .setCustomInt(mPrefKey, mValue)
                        .commit();
            }
        }
    }

}
