/*
 * Horizontal scroll view that only passes each constructor through to HorizontalScrollView and
 * adds no behaviour of its own.
 */
package com.bralavo.clientandroid.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class NotFocusableHorizontalScrollView extends HorizontalScrollView {

    public NotFocusableHorizontalScrollView(Context context) {
        super(context);
    }

    public NotFocusableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotFocusableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
