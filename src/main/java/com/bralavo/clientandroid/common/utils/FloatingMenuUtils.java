/*
 * Builds a scroll listener that hides the floating action button when the content scrolls down and
 * shows it again when it scrolls up, ignoring small movements.
 */
package com.bralavo.clientandroid.common.utils;

import android.support.design.widget.FloatingActionButton;

import com.bralavo.clientandroid.ui.common.views.ObservableScrollView;

public class FloatingMenuUtils {

    public static ObservableScrollView.OnScrollViewListener getScrollViewListenerForFloatingMenu(final FloatingActionButton floatingActionButton) {
        return new ObservableScrollView.OnScrollViewListener() {
            // The threshold applies to each scroll callback, between that event's current and
            // previous Y, and is not added up across events. Slow scrolling in small steps may
            // therefore never toggle the button.
            private final int miScrollDelta = 40;

            private void showOrHideFloatingMenu(int scrollYCurr, int scrollYPrev) {
                int difference = Math.abs(scrollYCurr - scrollYPrev);
                // Hide or show if the scroll is at least 40 pixels
                if (difference >= miScrollDelta) {
                    // User scrolls down
                    if (scrollYCurr > scrollYPrev) {
                        // The isShown checks keep hide and show from being called again while the
                        // button is already in the target state.
                        if (floatingActionButton.isShown()) {
                            floatingActionButton.hide();
                        }
                    } else {    // User scrolls up
                        if (!floatingActionButton.isShown()) {
                            floatingActionButton.show();
                        }
                    }
                }
            }

            @Override
            public void onScrollChanged(ObservableScrollView observableScrollView, int scrollXCurr, int scrollYCurr, int scrollXPrev, int scrollYPrev) {
                showOrHideFloatingMenu(scrollYCurr, scrollYPrev);
            }
        };
    }
}
