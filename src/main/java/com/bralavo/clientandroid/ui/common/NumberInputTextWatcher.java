/*
 * Parses an EditText's text into a Double on each change and reports it through callbacks. Empty
 * text clears the value to null. Text that NumberUtils cannot parse makes the watcher report the
 * last accepted value again and ask the owner to rewrite the field from it. A value above the
 * diary maximum only shows a toast. mValue keeps the last accepted value between changes.
 */
package com.bralavo.clientandroid.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.NumberUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;

public class NumberInputTextWatcher implements TextWatcher {

    private EditText mEditText;

    private NumberInputTextWatcherCallbacks mCallbacks;

    private Double mValue;

    private Context mContext;

    public NumberInputTextWatcher(EditText editText,
                                  Context context,
                                  NumberInputTextWatcherCallbacks callbacks) {
        mEditText = editText;
        mContext = context;
        mCallbacks = callbacks;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the whole current text from the EditText rather than from the changed sequence,
        // and trims it so that text made only of spaces counts as empty.
        String string = mEditText.getText().toString()
            .trim();

        if (string.isEmpty()) {
            mValue = null;
        } else {
            Double newValue;
            try {
                newValue = NumberUtils.parseDouble(string);
            } catch (IllegalArgumentException | NumberUtils.NumberUtilsException e) {
                // mValue is not changed here, so the field falls back to the last accepted value,
                // or to null if no value has been accepted yet.
                mCallbacks.setValue(mValue);
                mCallbacks.restoreTextFromValue(mValue);
                return;
            }

            // A value that is too big is rejected with no callback and no change to the text. The
            // owner keeps the previous value while the field still shows the larger number.
            if (newValue > Constants.DiaryConstants.sMaxValue) {
                UiUtils.showToastShort(mContext,
                    R.string.toast_common_entered_value_is_too_big_error);
                return;
            }

            mValue = newValue;
        }
        mCallbacks.setValue(mValue);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Implemented by the field's owner. setValue receives each accepted value or null, and
     * restoreTextFromValue is asked to rewrite the field after a parse failure.
     */
    public interface NumberInputTextWatcherCallbacks{
        void setValue(Double value);
        void restoreTextFromValue(Double value);
    }
}
