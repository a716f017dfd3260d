/*
 * A ViewPager whose single flag gates both touch hooks; while the flag is false, the pager neither
 * takes gestures from its children nor handles any itself, so a swipe cannot turn a page.
 */
package com.bralavo.clientandroid.ui.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be turned by swiping only while it is swipeable.
 */
public class NoSwipeableViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves as a plain ViewPager until setSwipeable(false) is called.
     */
    private boolean mSwipeable = true;

    public NoSwipeableViewPager(Context context) {
        super(context);
    }

    public NoSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.mSwipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so the pager never sees the touch while swiping is off.
        return mSwipeable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeable && super.onTouchEvent(ev);
    }
}
