/*
 * Lists reminder kinds, each with an int id, a text resource and back and header color resources.
 * The two basal insulin reminders share their text and colors and differ only by id:
 * Integer.MAX_VALUE - 1 and Integer.MAX_VALUE. GLUCOSE_CHECK uses -1, so all three ids are
 * distinct.
 */
package com.bralavo.clientandroid.enums;

import com.bralavo.clientandroid.R;

public enum ReminderType {
    BASAL_INSULIN_FIRST_INJECTION(Integer.MAX_VALUE - 1, R.string.text_reminder_basal_insulin,
            R.color.parameter_long_insulin, R.color.reminder_basal_insulin_header),
    BASAL_INSULIN_SECOND_INJECTION(Integer.MAX_VALUE, R.string.text_reminder_basal_insulin,
            R.color.parameter_long_insulin, R.color.reminder_basal_insulin_header),
    GLUCOSE_CHECK(-1, R.string.text_reminder_check_glucose,
            R.color.reminder_check_glucose, R.color.back_blue_dark);

    private final int mReminderId;
    private final int mTextResourceId;
    private final int mBackColorResourceId;
    private final int mHeaderColorResourceId;

    private ReminderType(int reminderId, int textResourceId, int backColorResourceId, int headerColorResourceId) {
        mReminderId = reminderId;
        mTextResourceId = textResourceId;
        mBackColorResourceId = backColorResourceId;
        mHeaderColorResourceId = headerColorResourceId;
    }

    public int getReminderId() {
        return mReminderId;
    }

    public int getTextResourceId() {
        return mTextResourceId;
    }

    public int getBackColorResourceId() {
        return mBackColorResourceId;
    }

    public int getHeaderColorResourceId() {
        return mHeaderColorResourceId;
    }
}
