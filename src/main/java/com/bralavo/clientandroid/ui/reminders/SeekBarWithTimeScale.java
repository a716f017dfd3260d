/*
 * Seek bar that draws a tick and a caption under the track at each half hour of its 0 to 120
 * range. init fixes the range, the captions and both paints. onDraw spreads the captions evenly
 * over the padded width, then lets the base class draw the track and thumb on top.
 */
package com.bralavo.clientandroid.ui.reminders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.UiUtils;

import java.util.Arrays;
import java.util.List;

public class SeekBarWithTimeScale extends AppCompatSeekBar
{
    private Paint mLinePaint;
    private Paint mTextPaint;
    private float mStrokeHeight;
    private float mTextHeight;
    private float mTextPadding;
    private List<String> mCaptions;

    public SeekBarWithTimeScale(Context context)
    {
        super(context);
        init();
    }

    public SeekBarWithTimeScale(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SeekBarWithTimeScale(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // The tick is 5dp tall. Captions sit two tick heights plus one text height below the track
        // centre, so each baseline clears both the tick and the text.
        mStrokeHeight = UiUtils.convertDpToPixel(5f, getContext());
        mTextHeight = getResources().getDimensionPixelSize(R.dimen.text_small);
        mTextPadding = mStrokeHeight * 2 + mTextHeight;

        // The five captions are spaced evenly, 30 minutes apart, which only holds while setMax
        // stays 120. Arrays.asList gives a fixed-size list.
        mCaptions = Arrays.asList(
                getContext().getString(R.string.text_edit_record_reminders_0m),
                getContext().getString(R.string.text_edit_record_reminders_30m),
                getContext().getString(R.string.text_edit_record_reminders_1h),
                getContext().getString(R.string.text_edit_record_reminders_1h30m),
                getContext().getString(R.string.text_edit_record_reminders_2h));

        setMax(120);

        initLinePaint();
        initTextPaint();
    }

    private void initLinePaint()
    {
        mLinePaint = new Paint();
        mLinePaint.setColor(getContext().getResources().getColor(R.color.black));
        mLinePaint.setStrokeWidth(UiUtils.convertDpToPixel(2f, getContext()));
    }

    private void initTextPaint()
    {
        mTextPaint = new Paint();
        mTextPaint.setColor(getContext().getResources().getColor(R.color.black));
        mTextPaint.setTextSize(mTextHeight);
        mTextPaint.setColor(getContext().getResources().getColor(R.color.text_dark));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        synchronized (this)
        {
            int captionsCount = mCaptions.size() - 1; // number of intervals between captions

            float availableWidth = canvas.getWidth() - (getPaddingLeft() + getPaddingRight());
            // Example: a 400px canvas with 20px padding on each side leaves 360px, so the five
            // ticks fall every 90px, from x=20 to x=380.
            float xStep = availableWidth / captionsCount;

            float xPos = getPaddingLeft();
            // Vertical centre of the content area; each tick is centred on it.
            float yPos = getPaddingTop() + (getHeight() - getPaddingBottom() - getPaddingTop()) / 2f;

            for (int i = 0; i <= captionsCount; i++)
            {
                canvas.drawLine(xPos, yPos - mStrokeHeight / 2f, xPos,  yPos + mStrokeHeight / 2f, mLinePaint);
                // The text starts at the tick's x with the paint's default left alignment, so each
                // caption extends to the right of its tick.
                canvas.drawText(mCaptions.get(i), xPos, yPos + mTextPadding, mTextPaint);
                xPos += xStep;
            }

            // Called last so the track and thumb are drawn over the ticks rather than under them.
            super.onDraw(canvas);
        }
    }
}
