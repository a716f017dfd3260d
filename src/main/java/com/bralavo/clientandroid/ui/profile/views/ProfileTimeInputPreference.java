/*
 * Time-of-day variant of the date-or-time preference. It opens a time picker seeded from the
 * current value, or from now if there is none, and shows values in the context's local time
 * format. Values are persisted with seconds set to zero and read back through
 * DateTimeUtils.parseTime.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.bralavo.clientandroid.common.utils.DateTimePickers;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;

import org.joda.time.DateTime;

public class ProfileTimeInputPreference extends ProfileAbstractDateOrTimeTimeInputPreference {

  public ProfileTimeInputPreference(Context context) {
    this(context, null);
  }

  public ProfileTimeInputPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProfileTimeInputPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void showInputFragment() {
    DateTime dateTime = mDateTime;
    // With no value yet, the picker starts at the current time.
    if (dateTime == null) {
      dateTime = DateTimeUtils.newDateTime();
    }

    // getContext() must be a FragmentActivity, otherwise the cast throws. The picker is shown
    // under the tag "timePicker".
    DateTimePickers.tpd(this, dateTime.getHourOfDay(),
        dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute())
        .show(((FragmentActivity) getContext()).getFragmentManager(), "timePicker");
  }

  @Override
  protected String formatValueToDisplay(DateTime dateTime) {
    return DateTimeUtils.getLocalTimeFormat(getContext()).print(dateTime);
  }

  @Override
  protected String formatValueToPersist(DateTime dateTime) {
    // Seconds are zeroed before formatting, so 14:05:37 is persisted as 14:05 with zero seconds.
    return DateTimeUtils.formatTime(dateTime.withSecondOfMinute(0));
  }

  @Override
  protected DateTime parseDateTime(String value) {
    return DateTimeUtils.parseTime(value);
  }
}
