/*
 * Callback that receives the Intent produced by a sign-in.
 */
package com.bralavo.clientandroid.ui.auth;

import android.content.Intent;

public interface OnSignInListener {
    void onSignInPerformed(Intent data);
}
