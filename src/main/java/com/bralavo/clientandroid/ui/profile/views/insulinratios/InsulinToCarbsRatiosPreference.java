/*
 * Row that opens the insulin-to-carbs ratios screen through the host callback when tapped.
 */
package com.bralavo.clientandroid.ui.profile.views.insulinratios;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinToCarbsRatiosFragment;

public class InsulinToCarbsRatiosPreference extends InsulinRatiosPreference {

  public InsulinToCarbsRatiosPreference(Context context) {
    this(context, null);
  }

  public InsulinToCarbsRatiosPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InsulinToCarbsRatiosPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void runFragment() {
    InsulinToCarbsRatiosFragment insulinToCarbsRatiosFragment =
        new InsulinToCarbsRatiosFragment();

    mCallbacks.showFragment(insulinToCarbsRatiosFragment);
  }
}
