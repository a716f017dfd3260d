/*
 * Compound view that pairs the time-scale seek bar with a label showing the chosen offset in hours
 * and minutes. Progress counts minutes from now, and 0 means no reminder, shown as a dash. Both
 * the listener and setProgress refresh the label, and getReminderTime turns the progress into an
 * absolute time.
 */
package com.bralavo.clientandroid.ui.reminders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;

import org.joda.time.DateTime;

public class ReminderSeekBarWithTimeIndicator extends LinearLayout
{
    private SeekBarWithTimeScale mSeekBarReminder;
    private TextView mTvReminder;

    public ReminderSeekBarWithTimeIndicator(Context context) {
        this(context, null);
    }

    public ReminderSeekBarWithTimeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderSeekBarWithTimeIndicator(
        Context context,
        AttributeSet attrs,
        int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View rootView = inflate(context, R.layout.common_reminder_seekbar_with_time_indicator, this);

        mSeekBarReminder = (SeekBarWithTimeScale) rootView.findViewById(R.id.sb_with_time_scale);
        mTvReminder = (TextView) rootView.findViewById(R.id.tv_reminder_value);

        mSeekBarReminder.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(
                SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step with every progress change, whether it comes from touch
                // or from code.
                mTvReminder.setText(getTextForReminderProgress(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setProgress(0);
    }

    public void setProgress(int progress)
    {
        mSeekBarReminder.setProgress(progress);
        // Sets the text itself because SeekBar only calls the listener when the value actually
        // changes. Without this, setProgress(0) on a fresh bar would leave the label as inflated.
        mTvReminder.setText(getTextForReminderProgress(progress));
    }

    public int getProgress()
    {
        return mSeekBarReminder.getProgress();
    }

    public DateTime getReminderTime()
    {
        // Returns null for 0 so callers can tell that no reminder was chosen.
        if (getProgress() == 0)
            return null;

        // Adds the minutes to now and drops seconds and millis; for example, now 14:05:37 with
        // progress 45 gives 14:50:00.
        return DateTimeUtils.newDateTime()
            .plusMinutes(getProgress())
            .withSecondOfMinute(0)
            .withMillisOfSecond(0);
    }

    private String getTextForReminderProgress(int progress)
    {
        if (progress == 0)
        {
            return "-";
        }
        else
        {
            // Splits the minutes into whole hours and a remainder. For example, 90 gives 1 and 30,
            // rendered as the hour part, a space, then the minute part. A whole hour such as 60
            // leaves out the minute part.
            int hours = progress / 60;
            int minutes = progress % 60;
            String result = "";
            if (hours > 0)
            {
                result += String.format(
                    hours + getResources().getString(R.string.text_edit_record_hours_reminder_shortcut));
            }
            if (minutes > 0)
            {
                if (!result.isEmpty()) result += " ";
                result += String.format(
                    minutes + getResources().getString(R.string.text_edit_record_minutes_reminder_shortcut));
            }

            return result;
        }
    }
}
