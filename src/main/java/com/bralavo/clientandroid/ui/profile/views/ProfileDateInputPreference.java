/*
 * A date-only profile setting: it opens a date picker seeded from the stored date, or from today
 * when none is set, and stores and shows the value through the DateTimeUtils helpers.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.bralavo.clientandroid.common.utils.DateTimePickers;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.DateTime;

public class ProfileDateInputPreference extends ProfileAbstractDateOrTimeTimeInputPreference {

    public ProfileDateInputPreference(Context context) {
        this(context, null);
    }

    public ProfileDateInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileDateInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void showInputFragment() {
        // Seeds the dialog with the stored date, or with the current date when nothing has been
        // set.
        final DateTime current = mDateTime == null ? DateTimeUtils.newDateTime() : mDateTime;

        // This view is passed in as the OnDateSetListener, so the chosen date comes back through
        // the base class's onDateSet.
        final DatePickerDialog dpd = DateTimePickers.dpd(this, current.getYear(), current.getMonthOfYear(), current.getDayOfMonth());
        // The context must be a FragmentActivity, or this cast throws; the dialog is shown under
        // the tag "datePicker".
        dpd.show(((FragmentActivity)getContext()).getFragmentManager(), "datePicker");
    }

    @Override
    protected String formatValueToDisplay(DateTime dateTime) {
        // The display uses the locale-dependent format for the current context, while persistence
        // uses a separate fixed format.
        return DateTimeUtils.getLocalDateFormat(getContext()).print(dateTime);
    }

    @Override
    protected String formatValueToPersist(DateTime dateTime) {
        // Must produce text that parseDateTime below reads back to the same date, or reloadValue
        // would see a change after every save.
        return DateTimeUtils.formatDate(dateTime);
    }

    @Override
    protected DateTime parseDateTime(String s) {
        return DateTimeUtils.parseDate(s);
    }
}
