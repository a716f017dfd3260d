/*
 * Text-field setting backed by a custom string preference. The stored string is loaded at
 * construction, and each text change persists the trimmed text unless it is empty. reloadValue
 * refreshes the field only when the stored string differs from the cached mValue. The field, the
 * preferences API and the key all come from ProfileInputPreference.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import org.apache.commons.lang3.StringUtils;

public class ProfileStringInputPreference extends ProfileInputPreference {
  private String mValue;

  public ProfileStringInputPreference(Context context) {
    this(context, null);
  }

  public ProfileStringInputPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProfileStringInputPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    mEtSettingValue.setInputType(InputType.TYPE_CLASS_TEXT);

    // A missing preference loads as the empty string.
    setValue(mSharedPreferencesApi.getCustomString(mPrefKey, ""));

    mEtSettingValue.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        parseAndPersist();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  @Override
  protected void reloadValue() {
    String settingValue = mSharedPreferencesApi.getCustomString(mPrefKey, "");
    if (!StringUtils.equals(mValue, settingValue)) {
      setValue(settingValue);
    }
  }

  public void setValue(String value) {
    mValue = value;
    mEtSettingValue.setText(value);
  }

  public String getValue() {
    return mValue;
  }

  private void parseAndPersist() {
    // Text is trimmed before saving, so "  ab " is stored as "ab". Text that is empty or only
    // whitespace is not saved, so the previous stored string and mValue stay in place.
    String textValue = mEtSettingValue.getText().toString().trim();

    if (!textValue.isEmpty()) {
      mValue = textValue;
      mSharedPreferencesApi.beginTransaction().setCustomString(mPrefKey, textValue).commit();
    }
  }
}
