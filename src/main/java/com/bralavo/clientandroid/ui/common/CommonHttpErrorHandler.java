/*
 * Turns the failure callbacks of HttpErrorHandler into short toasts. Other errors, server
 * exceptions and no-network exceptions each map to a string resource, and all three go through one
 * showToast helper. Subclasses stay abstract and can swap the server or network message by
 * overriding the two getters.
 */
package com.bralavo.clientandroid.ui.common;

import android.content.Context;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.server.http.HttpErrorHandler;

public abstract class CommonHttpErrorHandler extends HttpErrorHandler {

    private final Context mContext;

    public CommonHttpErrorHandler(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected void onOtherError() {
        showToast(R.string.toast_common_unexpected_error);
    }

    @Override
    protected void onServerException() {
        showToast(getServerErrorMessageStringId());
    }

    @Override
    protected void onNoNetworkException() {
        showToast(getNetworkErrorMessageStringId());
    }

    /**
     * isShowToasts is read on every call, so a subclass returning false silences all three error
     * toasts, and it can also switch them on and off while running.
     */
    private void showToast(int stringId) {
        if (isShowToasts()) {
            UiUtils.showToastShort(mContext, stringId);
        }
    }

    protected int getNetworkErrorMessageStringId() {
        return R.string.toast_common_no_internet_connection;
    }

    protected int getServerErrorMessageStringId() {
        return R.string.toast_common_we_are_experiencing_technical_problems_error;
    }

    protected boolean isShowToasts() {
        return true;
    }
}
