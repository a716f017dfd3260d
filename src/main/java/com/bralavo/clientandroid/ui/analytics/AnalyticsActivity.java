/*
 * Runs the analytics screen inside the drawer activity and lets the user ask for a report of their
 * data. The host fragment is put on screen only from the onCheckDone callback. The options menu
 * opens a dialog with two choices. Emailing the report calls ReportsService on a background
 * thread, behind a spinner that cannot be cancelled. Downloading first asks for storage permission
 * on newer Android versions, then hands an authenticated PDF request to the system
 * DownloadManager. The emailed report reads its date from the host fragment, so that fragment must
 * exist before a report is emailed.
 */
package com.bralavo.clientandroid.ui.analytics;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.ApplicationSettings;
import com.bralavo.clientandroid.DSRuntimeException;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.Dialogs;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.server.http.Headers;
import com.bralavo.clientandroid.server.http.ReportsService;
import com.bralavo.clientandroid.ui.dashboard.AbstractDrawerSupportActivity;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AnalyticsActivity extends AbstractDrawerSupportActivity {

    private static final String sTag = "AnalyticsActivity";
    /**
     * Set by onAttachFragment when the framework re-attaches a restored fragment, or else by
     * showFragment; emailReport dereferences it, so it must be set by then.
     */
    private AnalyticsHostFragment mAnalyticsHostFragment;

    @Inject
    ReportsService mReportsService;

    @Inject
    Locale mLocale;

    /**
     * Name of the PDF saved in the public Downloads directory.
     */
    private static final String sReportFileName = "Diabetes Studio report.pdf";
    /**
     * Links the storage permission request in downloadReport to its result in
     * onRequestPermissionsResult.
     */
    private static final int sWriteToExternalStoragePermissionRequestCode = 10;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps a fragment restored after recreation, so showFragment reuses it instead of
        // building a second instance.
        if (fragment instanceof AnalyticsHostFragment) {
            mAnalyticsHostFragment = (AnalyticsHostFragment) fragment;
        }
    }

    private void showFragment() {
        if (mAnalyticsHostFragment == null) {
            mAnalyticsHostFragment = new AnalyticsHostFragment();
        }
        // replace rather than add, so calling this again still leaves only one fragment in the
        // container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mAnalyticsHostFragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected mReportsService and mLocale stay null until this line runs.
        AppUtils.getAppComponent(this).inject(this);
    }

    @Override
    protected void onCheckDone() {
        showFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.analytics, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the report item is handled here; every other item goes to the superclass.
        if (item.getItemId() != R.id.menu_generate_report) {
            return super.onOptionsItemSelected(item);
        }
        showReportDialog();
        return true;
    }

    private void showReportDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.text_report_dialog_how_would_you_like_to_receive_a_report)
                .items(getString(R.string.text_generate_report_send_by_email), getString(R.string.text_generate_report_download))
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which == 0) {
                            emailReport();
                        }
                        else {
                            downloadReport();
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .positiveText(R.string.text_common_ok)
                .negativeText(R.string.text_common_cancel)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the download only for this request code and only if the first result is a grant;
        // an empty result array or a denial does nothing and shows no message.
        if (requestCode == sWriteToExternalStoragePermissionRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadReport();
        }
    }

    private void emailReport() {
        // Not cancelable, so it stays up until the success or error callback dismisses it.
        final MaterialDialog dialog = Dialogs.spinnerDialog(this, R.string.text_analytics_generating_report);
        dialog.setCancelable(false);
        dialog.show();
        Observable
                .fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // Asks the server to email the report, sending the app version, the
                        // language, the "email" action, the date selected in the host fragment and
                        // the device time zone ID; the callable returns nothing useful.
                        mReportsService.generateReport(
                                AppUtils.getAppVersionName(AnalyticsActivity.this),
                                mLocale.getLanguage(),
                                "email",
                                DateTimeUtils.formatDate(mAnalyticsHostFragment.getDate()),
                                TimeZone.getDefault().getID());
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        dialog.dismiss();
                        UiUtils.showToastShort(AnalyticsActivity.this, R.string.toast_analytics_report_has_been_sent_to_you_by_email);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        dialog.dismiss();
                        Log.e(sTag, "Error signing in", e);
                        UiUtils.showToastShort(AnalyticsActivity.this,
                                R.string.toast_common_we_are_experiencing_technical_problems_error);
                    }
                });
    }

    private void downloadReport() {
        // Runtime permission applies only on API 23 and up; when it is missing, the method returns
        // and runs again from onRequestPermissionsResult after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, sWriteToExternalStoragePermissionRequestCode);
            return;
        }
        String authToken;
        try {
            // A missing account becomes an unchecked DSRuntimeException, which is thrown out of
            // the menu handler.
            authToken = AuthUtils.getAuthToken(this);
        } catch (AuthUtils.AccountDoesNotExistException e) {
            throw new DSRuntimeException();
        }
        DownloadManager.Request request = createRequest(authToken, "download");
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only queues the job and returns; the toast appears before the download has
        // finished or succeeded.
        downloadManager.enqueue(request);
        UiUtils.showToastShort(this, R.string.toast_analytics_report_will_be_downloaded_on_your_phone);
    }

    private DownloadManager.Request createRequest(String authToken, String action) {
        Uri uri = new Uri.Builder()
                .scheme(ApplicationSettings.SCHEME).encodedAuthority(ApplicationSettings.AUTHORITY)
                .appendPath(ApplicationSettings.API_PATH).appendPath(ApplicationSettings.API_VERSION).appendEncodedPath("reports/generate/")
                .appendQueryParameter("timezone", TimeZone.getDefault().getID())
                .appendQueryParameter("date", DateTimeUtils.formatDate(DateTimeUtils.newDateTime()))
                .appendQueryParameter("action", action)
                .build();
        try {
            // Adds the auth and language headers, allows mobile or Wi-Fi, saves to Downloads under
            // sReportFileName, shows a notification when done and marks the file as a PDF.
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .addRequestHeader(Headers.sAuthorisation, HttpUtils.getTokenForHttpRequest(this))
                    .addRequestHeader(Headers.sAcceptLanguage, mLocale.getLanguage())
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sReportFileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setMimeType("application/pdf");
            return request;
        } catch (AuthUtils.AccountDoesNotExistException e) {
            throw new DSRuntimeException();
        }
    }
}
