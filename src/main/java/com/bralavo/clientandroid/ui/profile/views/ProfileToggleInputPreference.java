/*
 * Settings row with a switch bound to a custom boolean preference. It reads its name, summary and
 * key from attributes, loads the stored boolean at construction and writes a new value on every
 * toggle. While attached it listens for changes to its key so that updates made elsewhere move the
 * switch. mValue caches the last known value so that reloadValue touches the switch only on a real
 * difference.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;

import org.apache.commons.lang3.StringUtils;

public class ProfileToggleInputPreference extends FrameLayout {
  private TextView mTvSettingName;
  private TextView mTvSettingSummary;
  private Switch mSwitch;
  protected SharedPreferencesApi mSharedPreferencesApi;
  private boolean mValue;
  private String mPrefKey;

  private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
      new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          // Only changes to this row's key are handled; every other key is ignored.
          if (StringUtils.equals(mPrefKey, key)) {
            reloadValue();
          }
        }
      };

  public ProfileToggleInputPreference(Context context) {
    this(context, null);
  }

  public ProfileToggleInputPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProfileToggleInputPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // The Context must implement ContextDataProvider, otherwise construction fails with
    // ClassCastException.
    ContextDataProvider contextDataProvider = (ContextDataProvider) context;

    inflate(context, R.layout.user_profile_toggle_input_preference, this);

    TypedArray asTypedArray =
        context.obtainStyledAttributes(attrs, R.styleable.ProfileInputPreference, defStyle, 0);
    String settingName =
        asTypedArray.getString(R.styleable.ProfileInputPreference_aps_name);
    String settingSummary =
        asTypedArray
            .getString(R.styleable.ProfileInputPreference_aps_summary);
    mPrefKey =
        asTypedArray
            .getString(R.styleable.ProfileInputPreference_aps_key);
    asTypedArray.recycle();

    mTvSettingName = (TextView) findViewById(R.id.tv_setting_name);
    mTvSettingSummary = (TextView) findViewById(R.id.tv_setting_summary);
    mSwitch = (Switch) findViewById(R.id.s_setting_value);

    mTvSettingName.setText(settingName);

    if (settingSummary != null) {
      mTvSettingSummary.setVisibility(VISIBLE);
      mTvSettingSummary.setText(settingSummary);
    } else {
      mTvSettingSummary.setVisibility(GONE);
    }

    mSharedPreferencesApi = contextDataProvider.provideSharedPreferencesApi();

    // The listener is installed before the first load. If the stored value is true, setChecked in
    // reloadValue goes through updateValue and commits the loaded value again.
    configureCheckBox();
    reloadValue();
  }

  /**
   * A missing preference reads as false. mValue starts as false, so a stored false leaves the
   * switch untouched.
   */
  private void reloadValue() {
    boolean value = mSharedPreferencesApi.getCustomBoolean(mPrefKey, false);
    if (mValue != value) {
      mValue = value;

      mSwitch.setChecked(mValue);
    }
  }

  private void configureCheckBox() {
    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateValue(isChecked);
      }
    });
  }

  /**
   * Updates the cache before committing, so the change notification that follows finds mValue
   * equal to the stored value and reloadValue does nothing.
   */
  protected void updateValue(boolean value) {
    mValue = value;
    mSharedPreferencesApi.beginTransaction().setCustomBoolean(mPrefKey, mValue).commit();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    mSharedPreferencesApi
        .registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    mSharedPreferencesApi
        .unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
  }
}
