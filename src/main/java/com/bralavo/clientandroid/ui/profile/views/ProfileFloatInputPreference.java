/*
 * A numeric text field for a float profile setting stored in shared preferences. The constructor
 * sets up a decimal keyboard, loads the stored value and only then attaches a TextWatcher, so the
 * initial text is not written back. Each edit after that parses the text, rejects values above the
 * diary maximum with a toast, and rounds the value to mDecimals places before persisting it.
 * Reloads triggered through the base listener redraw only when the stored value differs from
 * mValue.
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

public class ProfileFloatInputPreference extends ProfileInputPreference{

    /**
     * Last value read or persisted; it starts at 0f, so a stored 0 leaves the field text untouched
     * on the first reload.
     */
    private float mValue;
    /**
     * Number of decimal places used for both display and rounding; it is 0 until setDecimals is
     * called.
     */
    private int mDecimals;

    public ProfileFloatInputPreference(Context context) {
        this(context, null);
    }

    public ProfileFloatInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileFloatInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mEtSettingValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Runs before the watcher is added, so setting the initial text does not trigger
        // parseAndPersist.
        reloadValue();

        mEtSettingValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This fires on every keystroke and also on each setText made by
                // refreshTextViewFromValue, which makes the formatted text get parsed and
                // persisted again.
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
        final float value = mSharedPreferencesApi.getCustomFloat(mPrefKey, 0f);
        // Comparing before the refresh avoids rewriting the text, and moving the cursor, when the
        // change came from this view's own commit.
        if (mValue != value) {
            mValue = value;
            refreshTextViewFromValue();
        }
    }

    /**
     * This does not redraw; callers follow it with refreshTextViewFromValue, as the glucose
     * subclass does.
     */
    public void setDecimals(int decimals) {
        mDecimals = decimals;
    }

    public void refreshTextViewFromValue() {
        final DecimalFormat df = DecimalFormatFactory.getDecimalFormat(mDecimals);
        mEtSettingValue.setText(df.format(mValue));
    }

    public float getValue() {
        return mValue;
    }

    protected void roundValueAndPersist(float val) {
        // The value is rounded to mDecimals places with NumberUtils before it is stored, so mValue
        // and the persisted float stay equal.
        mValue = NumberUtils.roundValue(val, mDecimals);
        mSharedPreferencesApi.beginTransaction()
                .setCustomFloat(mPrefKey, mValue)
                .commit();
    }

    private void parseAndPersist() {
        final String textValue = mEtSettingValue.getText().toString();
        // A cleared field persists nothing, and the previously stored value stays as it is.
        if (!textValue.isEmpty()) {
            final DecimalFormat format = DecimalFormatFactory.getDecimalFormatNoLimitDecimals();

            double val;
            try {
                val = NumberUtils.parseDouble(textValue);
            } catch (IllegalArgumentException | NumberUtils.NumberUtilsException e) {
                // in the case of incorrectly formatted input value
                // we restore the previous value
                mEtSettingValue.setText(format.format(mValue));
                return;
            }

           final float value = (float)val;
            // A value above the maximum shows a toast and is not stored; the typed text stays on
            // screen and mValue is unchanged.
            if (value > Constants.DiaryConstants.sMaxValue) {
                UiUtils.showToastShort(getContext(), R.string.toast_common_entered_value_is_too_big_error);
            } else {
                roundValueAndPersist(value);
            }
        }
    }
}
