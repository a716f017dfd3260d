/*
 * Clickable settings row that shows a name and an optional summary and opens a separate screen
 * when tapped. A tap calls runFragment, which each subclass implements to build a fragment and
 * hand it to the host through InsulinSensitivityFactorPreferenceCallbacks. The hosting Context
 * must implement both that interface and ContextDataProvider, because the constructor casts it to
 * each one.
 */
package com.bralavo.clientandroid.ui.profile.views.insulinratios;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.ContextDataProvider;

public abstract class InsulinRatiosPreference extends FrameLayout {
  protected final ContextDataProvider mContextDataProvider;
  /**
   * Taken from the Context at construction and used by subclasses to display their fragment.
   */
  protected InsulinSensitivityFactorPreferenceCallbacks mCallbacks;

  /**
   * Implemented by the host to put the given fragment on screen.
   */
  public interface InsulinSensitivityFactorPreferenceCallbacks {
    void showFragment(Fragment fragment);
  }

  public InsulinRatiosPreference(Context context) {
    this(context, null);
  }

  public InsulinRatiosPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InsulinRatiosPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    mCallbacks =
        (InsulinSensitivityFactorPreferenceCallbacks) context;

    mContextDataProvider = (ContextDataProvider) context;

    inflate(context, R.layout.user_profile_insulin_sensitivity_factor_preference, this);

    TextView tvSettingName = (TextView) findViewById(R.id.tv_setting_name);
    TextView tvSettingSummary = (TextView) findViewById(R.id.tv_setting_summary);

    // Only name and summary are read; this row stores no preference key.
    TypedArray asTypedArray =
        context.obtainStyledAttributes(attrs, R.styleable.ProfileInputPreference, defStyle, 0);
    String settingName =
        asTypedArray.getString(R.styleable.ProfileInputPreference_aps_name);
    String settingSummary =
        asTypedArray
            .getString(R.styleable.ProfileInputPreference_aps_summary);
    asTypedArray.recycle();

    tvSettingName.setText(settingName);

    if (settingSummary != null) {
      tvSettingSummary.setVisibility(VISIBLE);
      tvSettingSummary.setText(settingSummary);
    } else {
      tvSettingSummary.setVisibility(GONE);
    }

    // The whole row is clickable, and every click calls runFragment again.
    this.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View event) {
        runFragment();
      }
    });
  }

  /**
   * Called on each click of the row.
   */
  abstract protected void runFragment();
}
