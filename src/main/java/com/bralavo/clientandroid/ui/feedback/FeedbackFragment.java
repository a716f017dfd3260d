/*
 * Lets the user write a feedback message, optionally attach the device log, and submit it to the
 * server. The text and checkbox survive recreation through the saved-state bundle. Sending shows a
 * non-cancelable spinner and builds and submits the request on an IO thread, reading logcat there
 * when asked. Back on the main thread it dismisses the spinner, reports the result and finishes
 * the activity, on success and on error. The subscription is kept so onDestroy can cancel it.
 */
package com.bralavo.clientandroid.ui.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.DSRuntimeException;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.Dialogs;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.exception.NotAuthorisedException;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FeedbackFragment extends AbstractBaseFragment {
    /**
     * The log tag and bundle keys; onSaveInstanceState and onViewCreated must use the same keys.
     */
    private static final String sTag = "FeedbackFragment";
    private static final String sIncludeLogsKey = "includeLogs";
    private static final String sMessageKey = "message";
    private CheckBox mCbIncludeLogs;
    private EditText mEtFeedback;
    private Subscription mFeedbackSubscription;

    @Inject
    UsersService mUsersService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before any menu action can call sendFeedback.
        AppUtils.getAppComponent(this).inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still running reports nothing to the detached fragment.
        if (mFeedbackSubscription != null) {
            mFeedbackSubscription.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The views are assigned in onViewCreated, so this relies on them existing when state is
        // saved.
        outState.putBoolean(sIncludeLogsKey, mCbIncludeLogs.isChecked());
        outState.putString(sMessageKey, mEtFeedback.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu, which supplies the send item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.feedback_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCbIncludeLogs = (CheckBox) view.findViewById(R.id.cb_include_logs);
        mEtFeedback = (EditText) view.findViewById(R.id.et_feedback);

        if (savedInstanceState != null) {
            // Restores the unsent message and checkbox after recreation; on first creation the
            // layout defaults stay.
            mEtFeedback.setText(savedInstanceState.getString(sMessageKey));
            mCbIncludeLogs.setChecked(savedInstanceState.getBoolean(sIncludeLogsKey));
        }
    }

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_feedback_activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feedback, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_send_feedback) {
            // Only zero-length text is rejected; a whitespace-only message passes and is sent as
            // is.
            if (mEtFeedback.getText().length() == 0) {
                UiUtils.showToastShort(getActivity(), R.string.toast_feedback_message_can_not_be_empty_error);
            }
            else {
                sendFeedback();
            }
        }
        // Falls through to super even after handling the send item, so this method does not itself
        // report the item as consumed.
        return super.onOptionsItemSelected(item);
    }

    private void sendFeedback() {
        // The non-cancelable spinner blocks repeated taps while the request runs; both callbacks
        // dismiss it.
        final MaterialDialog dialog = Dialogs.spinnerDialog(getActivity(), R.string.text_common_sending);
        dialog.setCancelable(false);
        dialog.show();

        // fromCallable defers the work until subscription; subscribeOn(io) runs the log read and
        // the submit off the main thread, and observeOn posts the results back to it.
        mFeedbackSubscription = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                UsersServiceApi.FeedbackRequest body = new UsersServiceApi.FeedbackRequest();
                if (mCbIncludeLogs.isChecked()) {
                    body.data.log = readLogs();
                }
                else {
                    // Without logs the field is sent as an empty string rather than left unset.
                    body.data.log = "";
                }
                body.data.message = mEtFeedback.getText().toString();
                // The return of the submit call is ignored: finishing without an exception counts
                // as success, and any exception, including one from readLogs, goes to the error
                // action.
                mUsersService.submitFeedback(AppUtils.getAppVersionName(getActivity()), body);
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Object>() {
                              @Override
                              public void call(Object o) {
                                  dialog.dismiss();
                                  UiUtils.showToastShort(getActivity(), R.string.toast_feedback_feedback_has_been_submitted);
                                  getActivity().finish();
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  dialog.dismiss();
                                  // A NotAuthorisedException calls refresh on the host, and the
                                  // cast requires it to be a FeedbackActivity; any other error is
                                  // logged and shown as a toast.
                                  if (throwable instanceof NotAuthorisedException) {
                                      ((FeedbackActivity) getActivity()).refresh();
                                  } else {
                                      Log.e(sTag, "Unexcpected error", throwable);
                                      UiUtils.showToastShort(getActivity(), R.string.toast_common_unexpected_error);
                                  }
                                  // The activity finishes on errors too, so the typed message is
                                  // not kept for a retry.
                                  getActivity().finish();
                              }
                          }
                );
    }

    private String readLogs() {
        try {
            // logcat -d dumps the current buffer and exits, so readLine reaches end-of-stream; -v
            // time prefixes each line with a timestamp.
            Process process = Runtime.getRuntime().exec("logcat -d -v time");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                // readLine strips line terminators, so each line is rejoined with CRLF.
                log.append("\r\n");
            }
            return log.toString();
        } catch (IOException e) {
            Log.e(sTag, "Error reading logs", e);
            // Wrapping in an unchecked exception lets the failure leave call() and reach the
            // Observable's error action.
            throw new DSRuntimeException("Error reading logs", e);
        }
    }
}
