/*
 * Abstract settings row that shows a name, an optional summary and a spinner of choices for one
 * stored preference. Subclasses supply the (value, label) pairs, read the stored value and persist
 * a new one. Each time the view is attached it rebuilds the spinner from getValues, selects the
 * stored value and starts listening for preference changes on its key. The cached mValue is shared
 * by reloadValue and the selection listener, so that a selection the code made itself is not
 * written back. The listener is unregistered on detach.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class ProfileSelectPreference<T> extends FrameLayout {
  /**
   * The listener is called for any changed key, so it reloads only when the key matches the one
   * read from the aps_key attribute.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener =
      new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          if (StringUtils.equals(mPrefKey, key)) {
            reloadValue();
          }
        }
      };

  protected SharedPreferencesApi mSharedPreferencesApi;
  protected String mPrefKey;
  protected TextView mTvSettingName;
  protected TextView mTvSettingSummary;
  protected Spinner mSpSettingValue;

  /**
   * Value1 is the stored value and value2 is the spinner label. List indices equal spinner
   * positions because the adapter is built from this same list on each attach.
   */
  private List<Pair<T, String>> mValues;
  /**
   * Last value known to be stored. It is compared against both the stored value and user
   * selections to decide whether the spinner or the preference needs updating.
   */
  protected T mValue;
  protected ContextDataProvider mContextDataProvider;

  public ProfileSelectPreference(Context context) {
    this(context, null);
  }

  public ProfileSelectPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProfileSelectPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // The hosting Context must implement ContextDataProvider, otherwise the cast throws
    // ClassCastException during construction.
    mContextDataProvider = (ContextDataProvider) context;

    inflate(context, R.layout.user_profile_select_preference, this);

    // Name, summary and key come from the shared ProfileInputPreference styleable. The TypedArray
    // is recycled once the three strings have been read.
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
    mSpSettingValue = (Spinner) findViewById(R.id.sp_setting_value);

    mTvSettingName.setText(settingName);

    // Without an aps_summary attribute the summary line is removed from the layout rather than
    // left blank.
    if (settingSummary != null) {
      mTvSettingSummary.setVisibility(VISIBLE);
      mTvSettingSummary.setText(settingSummary);
    } else {
      mTvSettingSummary.setVisibility(GONE);
    }

    mSharedPreferencesApi = mContextDataProvider.provideSharedPreferencesApi();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    mSharedPreferencesApi
        .registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);

    mValues = getValues();
    // Guava's transform returns a lazy view, so each label is read from mValues when the adapter
    // asks for it.
    List<String> labels = Lists.transform(mValues, new Function<Pair<T, String>, String>() {
      @Override
      public String apply(Pair<T, String> input) {
        return input.getValue2();
      }
    });

    ArrayAdapter<String> arrayAdapter =
        new ArrayAdapter<String>(getContext(), R.layout.common_spinner_item, labels);
    mSpSettingValue.setAdapter(arrayAdapter);
    // The new adapter starts at the first entry, so reloadValue selects the stored value again.
    mValue = null;

    reloadValue();

    mSpSettingValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // This lookup relies on positions matching mValues order, which holds because the adapter
        // was built from mValues above.
        Pair<T, String> pair = mValues.get(position);
        // A selection that reloadValue made holds the stored value already. Saving it again from
        // inside the change callbacks would overwrite the previous unit that unit conversions read.
        if (!ObjectUtils.equals(pair.getValue1(), mValue)) {
          saveValue(pair.getValue1());
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
        // nothing to do here
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    mSharedPreferencesApi
        .unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
  }

  /**
   * Called once per attach. The order of the returned list is the order shown in the spinner.
   */
  abstract protected List<Pair<T, String>> getValues();

  /**
   * Returns the currently stored value. reloadValue compares it through Comparable, so at runtime
   * it must be null or Comparable.
   */
  abstract protected T getValue();

  /**
   * Persists a user choice. If this commits a change under mPrefKey, the change comes back through
   * the listener into reloadValue, which finds it equal to mValue.
   */
  abstract protected void saveValue(T newValue);

  /**
   * Reselects only when the stored value differs from mValue, using ObjectUtils.compare, where
   * null counts as less than any value and two nulls are equal. It searches for the first pair
   * whose value equals the stored one and falls back to position 0 if none matches. Example: with
   * pairs (A,"a") and (B,"b"), stored B and mValue null, the position is 1. If the stored value is
   * null, the compare gives 0 and the spinner keeps the adapter's first entry.
   */
  private void reloadValue() {
    T settingsValue = getValue();
    if (ObjectUtils.compare((Comparable) settingsValue, (Comparable) mValue) != 0) {
      mValue = settingsValue;

      int position = 0;
      for (int i = 0; i < mValues.size(); i++) {
        if (ObjectUtils.equals(mValues.get(i).getValue1(), mValue)) {
          position = i;
          break;
        }
      }
      mSpSettingValue.setSelection(position);
    }
  }
}
