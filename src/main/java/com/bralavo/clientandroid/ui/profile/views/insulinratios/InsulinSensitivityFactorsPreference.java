/*
 * Row that opens the insulin sensitivity factors screen through the host callback when tapped.
 */
package com.bralavo.clientandroid.ui.profile.views.insulinratios;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinSensitivityFactorsFragment;

public class InsulinSensitivityFactorsPreference extends InsulinRatiosPreference {

  public InsulinSensitivityFactorsPreference(Context context) {
    this(context, null);
  }

  public InsulinSensitivityFactorsPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InsulinSensitivityFactorsPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void runFragment() {
    InsulinSensitivityFactorsFragment insulinSensitivityFactorsFragment =
        new InsulinSensitivityFactorsFragment();

    mCallbacks.showFragment(insulinSensitivityFactorsFragment);
  }
}
