/*
 * Builds material date and time picker dialogs with vibration disabled.
 */
package com.bralavo.clientandroid.common.utils;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

public class DateTimePickers {
    /**
     * Create Date Picker
     * Month must be between 1 and 12
     */
    public static DatePickerDialog dpd(
            DatePickerDialog.OnDateSetListener dateSetListener, int year, int month, int day) {
        // The dialog takes zero-based months, so callers pass 1–12 and this subtracts one; March
        // arrives as 3 and goes in as 2.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener, year, month - 1, day);
        datePickerDialog.vibrate(false);
        return datePickerDialog;
    }

    /**
     * Create Time Picker
     */
    public static TimePickerDialog tpd(
            TimePickerDialog.OnTimeSetListener timeSetListener, int hour, int minute, int second) {
        // The final true selects 24-hour mode, and seconds are passed through to the dialog.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(timeSetListener, hour, minute, second, true);
        timePickerDialog.vibrate(false);
        return timePickerDialog;
    }
}
