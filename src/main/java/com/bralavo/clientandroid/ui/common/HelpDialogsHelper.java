/*
 * Plays a short shrink-and-return pulse on a tapped view and opens a one-button dialog only when
 * that pulse has finished. Because the dialog is built inside the animation's end callback, the
 * title and message ids must be real string resources.
 */
package com.bralavo.clientandroid.ui.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.R;

/**
 * Static helper for the dashboard's help dialogs.
 */
public class HelpDialogsHelper {

    private HelpDialogsHelper() {
    }

    /**
     * Pulses the tapped view once, then shows the help dialog with the given title and message.
     */
    public static void showDialogAfterAnimatingView(final Context context, final int titleResourceId,
                                                    final int messageResourceId, View view) {
        // Scales both axes to 95% around the view's own centre (pivot 0.5, 0.5 relative to
        // itself), so the view shrinks in place instead of toward a corner.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.95f, 1f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 100 ms to shrink, then one reversed repeat brings it back, so the dialog opens about 200
        // ms after the tap.
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new MaterialDialog.Builder(context)
                        .title(titleResourceId)
                        .content(messageResourceId)
                        .positiveText(R.string.text_common_ok)
                        .show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
