/*
 * Gathers static view helpers: switching visibility between two views with an optional fade,
 * coloring the status bar on newer Android versions and converting dp to pixels. It also hides the
 * keyboard and shows short and long Snackbar and Toast messages. setMainViewShown drives the
 * private show, hide and fadeIn helpers, which ignore null views; show and hide work through
 * setGone.
 */
package com.bralavo.clientandroid.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UiUtils {

    private static void show(View view) {
        setGone(view, false);
    }

    private static void hide(View view) {
        setGone(view, true);
    }

    /**
     * When fadeIn is false, any running animation is cleared, so a view shown without animation
     * does not keep an earlier fade.
     */
    private static void fadeIn(Context context, View view, boolean fadeIn) {
        if (view == null) {
            return;
        }

        if (fadeIn) {
            view.startAnimation(AnimationUtils.loadAnimation(
                    context, android.R.anim.fade_in));
        } else {
            view.clearAnimation();
        }
    }

    /**
     * 1. hides mainView and shows otherView if show is true.<br>
     * 2. shows mainView and hides otherView if show is false.<br>
     * 3. The shown view fades in if animate is true.
     */
    public static void setMainViewShown(Context context, View mainView, View otherView, boolean show,
                                        boolean animate) {
        if (show) {
            hide(mainView);
            fadeIn(context, otherView, animate);
            show(otherView);
        } else {
            hide(otherView);
            fadeIn(context, mainView, animate);
            show(mainView);
        }
    }

    /**
     * Calls setVisibility only when the state would change. Passing false makes an INVISIBLE view
     * VISIBLE as well. Returns the same view, null included, so calls can be chained.
     */
    public static <V extends View> V setGone(V view, boolean gone) {
        if (view != null) {
            if (gone) {
                if (View.GONE != view.getVisibility()) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private UiUtils() {
    }

    /**
     * Change the color of the notification bar if a device supports this
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void changeNotificationBarColorIfPossible(Activity context, int colorResourceId) {
        // The runtime check is what protects older devices: setStatusBarColor exists only from API
        // 21, and @TargetApi only silences the lint warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getWindow().setStatusBarColor(
                    context.getResources().getColor(colorResourceId));
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline gives the scale: on a 320 dpi screen, 16 dp
        // becomes 32 px. The result is not rounded.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Takes the window token from the decor view, so the keyboard is hidden no matter which
        // view in the window has focus.
        inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showSnackbarShort(View view, int stringId) {
        Snackbar.make(view, stringId, Snackbar.LENGTH_SHORT)
                .setAction("Action", null).show();
    }

    public static void showSnackbarShort(Activity activity, int stringId) {
        // Anchors the Snackbar to the activity's content root, so the caller does not need to pass
        // a view.
        Snackbar.make(activity.findViewById(android.R.id.content), stringId, Snackbar.LENGTH_SHORT)
                .setAction("Action", null).show();
    }

    public static void showSnackbarLong(Activity activity, int stringId) {
        Snackbar.make(activity.findViewById(android.R.id.content), stringId, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    public static void showSnackbarLong(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    public static void showToastShort(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
