package com.bralavo.clientandroid.ui.analytics;

/**
 * The analytics periods; each covers its number of days ending on the selected day.
 */
public enum Period {
    DAY(1),
    WEEK(7),
    MONTH(30);

    private final int days;

    Period(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
