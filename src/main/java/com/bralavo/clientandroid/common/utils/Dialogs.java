/*
 * Static factories for modal progress dialogs that show an indeterminate spinner with a message
 * taken from a string resource or a literal string.
 */
package com.bralavo.clientandroid.common.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Static class for dialog creation utilities
 *
 */
public class Dialogs {
    public static MaterialDialog spinnerDialog(Context context, int stringResource) {
        // progress(true, 0) selects an indeterminate spinner. The dialog is built but not shown,
        // so the caller must call show().
        return new MaterialDialog.Builder(context)
                .content(stringResource)
                .progress(true, 0)
                .build();
    }

    public static MaterialDialog spinnerDialog(Context context, String content) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .build();
    }
}
