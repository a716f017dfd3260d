/*
 * Runs the dashboard screen. It binds the summary, insulin profile, glucose chart and smart rate
 * widgets and refreshes them once a minute on a single background thread while the fragment is
 * resumed. It shows the time of the last full sync, redrawing it on each SyncAllEvent from the
 * bus, and swipe-to-refresh runs a full sync on an io thread. Timestamps and flags in
 * SharedPreferencesApi decide when the terms, rate-app, ad, tutorial and tooltip prompts appear.
 * Injection in onCreate and view binding in onViewCreated must both happen before onResume reads
 * those fields. The options menu handles password change, sign-out and tutorial replay.
 */
package com.bralavo.clientandroid.ui.dashboard;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.Dialogs;
import com.bralavo.clientandroid.common.utils.FloatingMenuUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.exception.NotAuthorisedException;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ads.Add;
import com.bralavo.clientandroid.ui.ads.AdsProvider;
import com.bralavo.clientandroid.ui.common.events.SyncAllEvent;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;
import com.bralavo.clientandroid.ui.common.views.ObservableScrollView;
import com.bralavo.clientandroid.ui.common.views.floatingview.AbstractFloatingView;
import com.bralavo.clientandroid.ui.common.views.floatingview.FloatingImageView;
import com.bralavo.clientandroid.ui.common.views.floatingview.FloatingTextView;
import com.bralavo.clientandroid.ui.dashboard.widgets.glucose.GlucoseChartWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile.InsulinActionProfileWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.SmartRateWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.summary.SummaryWidget;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;
import com.bralavo.clientandroid.ui.tutorial.TutorialActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DashboardFragment extends AbstractBaseFragment {

    // region Constants

    private static final String sTag = "DashboardFragment";
    /**
     * Used as both the initial delay and the period in scheduleRefresher, so the first widget
     * refresh comes one minute after resume, not immediately.
     */
    private static final int sRefreshInterval = 1; //minute
    /**
     * Matched in onActivityResult, where any result code from the tutorial leads to the tooltip.
     */
    private static final int sTutorialActivityRequestCode = 1;
    /**
     * Multiplied by DateUtils.DAY_IN_MILLIS in showRateAppDialogIfRequired, so the threshold is 4
     * × 86,400,000 = 345,600,000 ms since the stored rate-dialog timestamp.
     */
    private static final int sDaysUntilPrompt = 4;

    // endregion

    // region Listeners And Callbacks

    public void onDrawerOpened() {
        // The button is null until onViewCreated binds it, so drawer callbacks that arrive before
        // the view exists do nothing.
        if (mFloatingButton != null) {
            mFloatingButton.hide();
        }
    }

    public void onDrawerClosed() {
        if (mFloatingButton != null) {
            mFloatingButton.show();
        }
    }

    /**
     * Keeps the rate dialog's selection. One instance is shared by all five star views, so a click
     * on any of them updates the same rating and redraws the whole row.
     */
    private class StarClickListener implements View.OnClickListener {

        private List<ImageView> stars;
        /**
         * Zero-based index of the clicked star, so 0 is one star and 4 is five. It stays 0 if
         * nothing is clicked, so submitting untouched counts as one star.
         */
        private int rating = 0;

        private StarClickListener(List<ImageView> stars) {
            this.stars = stars;
        }

        @Override
        public void onClick(View view) {
            //noinspection SuspiciousMethodCalls
            if (!(view instanceof ImageView)) return;

            // The position in the list decides the rating. A view not in the list sets rating to
            // -1, and the icons are left as they were.
            rating = stars.indexOf(view);

            if (rating < 0) return;

            // Fills stars 0 through rating and outlines the rest. For example, clicking the third
            // star (index 2) fills indices 0–2 and outlines 3–4.
            for (int i = 0; i <= rating; i++) {
                stars.get(i).setImageResource(R.drawable.ic_star_grey600_24dp);
            }
            for (int i = rating + 1; i < stars.size(); i++) {
                stars.get(i).setImageResource(R.drawable.ic_star_outline_grey600_24dp);
            }
        }

        /**
         * Compared with 2 in the submit callback, so only indices 3 and 4 (four or five stars)
         * open the store listing.
         */
        public int getRating() {
            return rating;
        }
    }

    // endregion

    // region Injects

    @Inject Locale mLocale;
    /**
     * Source of the persisted flags and timestamps (terms accepted, rated, last rate dialog, last
     * ad, last full sync) that decide which prompts appear.
     */
    @Inject SharedPreferencesApi mSharedPreferencesApi;
    @Inject DataApi mDataApi;
    @Inject SyncApi mSyncApi;
    @Inject AdsProvider mAdsProvider;
    @Inject EventBus mBus;
    @Inject UsersService mUsersService;

    // endregion

    // region Fields

    private FloatingActionButton mFloatingButton;
    private RelativeLayout mFloatingViewRelativeLayout;
    private ObservableScrollView mScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppCompatTextView mLastSyncedView;
    private View mNoDiaryRecordView;
    private GlucoseChartWidget mGlucoseChartWidget;
    private SmartRateWidget mSmartRateWidget;
    private SummaryWidget mSummaryWidget;
    private InsulinActionProfileWidget mInsulinActionProfileWidget;

    /**
     * A single-thread pool created with the fragment and shut down in onDestroy. After that it
     * rejects new scheduling.
     */
    private ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);
    /**
     * The current periodic refresh task, or null when none is scheduled. cancelSchedulerIfExists
     * uses it to stop the task.
     */
    private ScheduledFuture mScheduledFuture;

    /**
     * Set in onAttach by casting the host context, so the host must implement
     * DashboardFragmentListener.
     */
    private DashboardFragmentListener mDashboardFragmentListener;
    /**
     * Non-null while the rate dialog is open, which keeps repeated resumes from stacking a second
     * dialog. Each button and the cancel listener clear it.
     */
    private MaterialDialog mAppRateDialog;

    /**
     * Held from onActivityCreated until onDestroyView, when unsubscribe releases it.
     */
    private Subscription mSyncAllSubscription;

    // endregion

    // region Fragment Lifecycle Methods

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @Inject field is read. The first reads are in onActivityCreated (the
        // bus) and onResume.
        AppUtils.getAppComponent(this).inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is not called and the dashboard menu never
        // appears.
        setHasOptionsMenu(true);

        subscribe();
    }

    private void subscribe() {
        // Each SyncAllEvent rereads the stored last-sync time, so the label follows syncs started
        // anywhere that post this event.
        mSyncAllSubscription = mBus.subscribeUI(new EventBus.EventListener<SyncAllEvent>() {
            @Override
            public void onEvent(SyncAllEvent syncAllEvent) {
                refreshLastSyncedDateTime();
            }
        }, SyncAllEvent.class);
    }

    private void unsubscribe() {
        // Pairs with subscribe so the listener stops touching mLastSyncedView once the view is
        // destroyed. It expects subscribe to have run.
        mSyncAllSubscription.unsubscribe();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((Activity) context).setTitle(R.string.title_dashboard_activity);
        // Throws ClassCastException if the host does not implement DashboardFragmentListener. The
        // cast on the line above also requires the host to be an Activity.
        mDashboardFragmentListener = (DashboardFragmentListener) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the refresher thread. Cancelling in onPause and onStop only stops the task, while
        // this releases the pool itself.
        mScheduler.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume, so the empty-state prompt disappears after the user comes
        // back from adding a first valid record.
        mNoDiaryRecordView.setVisibility(mDataApi.hasValidDiaryRecords() ? View.GONE : View.VISIBLE);
        showRateAppDialogIfRequired();
        showAds();
        // scheduleRefresher first cancels any existing task, so repeated resumes keep at most one
        // periodic refresh running.
        scheduleRefresher();
        refreshLastSyncedDateTime();

        // Checked on every resume, so the terms dialog keeps coming back until it is accepted.
        if (!mSharedPreferencesApi.isTncAccepted()) {
            showTncDialog();
        }
    }

    private void showTncDialog() {
        // The dialog is not cancelable, so the user can only accept, which stores the flag, or
        // decline, which finishes the host activity.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.text_dashboard_terms_and_conditions)
                .customView(R.layout.sign_up_tnc, true)
                .negativeText(R.string.text_common_cancel)
                .positiveText(R.string.common_accept)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mSharedPreferencesApi.beginTransaction()
                                .setTncAccepted(true)
                                .commit();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Declining closes the activity. Since the flag stays false, the dialog
                        // appears again on the next resume.
                        getActivity().finish();
                    }
                })
                .cancelable(false)
                .build();

        TextView tncText = (TextView) dialog.findViewById(R.id.tv_tnc);
        // Loaded as a classpath resource through the DashboardActivity class loader, not from
        // Android resources.
        InputStream in = DashboardActivity.class.getClassLoader().getResourceAsStream("tnc.txt");
        String text = null;
        try {
            text = IOUtils.toString(in, "UTF-8");

        } catch (IOException e) {
            // On a read failure the dialog is built but never shown. The terms stay unaccepted and
            // are offered again on the next resume.
            return;
        } finally {
            IOUtils.closeQuietly(in);
        }
        tncText.setText(text);
        dialog.show();
    }

    private void refreshLastSyncedDateTime() {

        // Null when no full sync has been recorded, and then the label is hidden.
        final DateTime lastSyncAllTime = mSharedPreferencesApi.getLastSyncAllTime();
        if (lastSyncAllTime != null) {

            final String lastSyncedText = getString(R.string.text_last_synced);
            mLastSyncedView.setVisibility(View.VISIBLE);
            // Renders the localized "last synced" text, a space, and the date-time formatted for
            // the injected locale.
            mLastSyncedView.setText(lastSyncedText + " " + DateTimeUtils.formatDateTimeWithLocalFormat(lastSyncAllTime, getActivity(), mLocale));

        } else {

            mLastSyncedView.setVisibility(View.GONE);
        }

    }

    private void scheduleRefresher() {
        cancelSchedulerIfExists();
        // The runnable runs on the scheduler's background thread, not the main thread. It
        // refreshes all four widgets in turn, every minute until cancelled.
        mScheduledFuture = mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mSummaryWidget.refresh(false);
                mInsulinActionProfileWidget.refresh(false);
                mGlucoseChartWidget.refresh(false);
                mSmartRateWidget.refresh(false);
            }
        }, sRefreshInterval, sRefreshInterval, TimeUnit.MINUTES);
    }

    private void showRateAppDialogIfRequired() {

        //Already rated
        if (mSharedPreferencesApi.isUserRatedApp()) {
            return;
        }

        // A value of 0 means no timestamp has been stored yet.
        long lastRateDialogShowTime = mSharedPreferencesApi.getLastShowRateDialogDate();

        //Not shown yet
        if (lastRateDialogShowTime == 0) {
            // On the first check this only stores now. The local value is still 0, so the
            // condition below is false and the earliest prompt comes four days later.
            mSharedPreferencesApi.beginTransaction()
                    .setLastShownRateDialogDate(System.currentTimeMillis())
                    .commit();
        }

        //More than 4 days since the stored date
        if (lastRateDialogShowTime != 0 && (System.currentTimeMillis() - lastRateDialogShowTime > DateUtils.DAY_IN_MILLIS * sDaysUntilPrompt)) {
            // Example: a timestamp stored 5 days ago gives 432,000,000 > 345,600,000, so the
            // dialog shows. Exactly 4 days does not, because the comparison is strict.
            showRateDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // onPause has already cancelled the task by this point, so this call usually finds the
        // future null and does nothing.
        cancelSchedulerIfExists();

    }

    private void showRateDialog() {

        // A dialog is already open, so no second one is built.
        if (mAppRateDialog != null) {
            return;
        }

        // Stamped when shown, so a dialog dismissed by back or an outside tap comes back four days
        // later. Only the buttons stop it for good.
        mSharedPreferencesApi.beginTransaction()
                .setLastShownRateDialogDate(System.currentTimeMillis())
                .commit();

        View view = View.inflate(getActivity(), R.layout.rate_app_dialog, null);
        ImageView iv1 = (ImageView) view.findViewById(R.id.iv_1_star);
        ImageView iv2 = (ImageView) view.findViewById(R.id.iv_2_star);
        ImageView iv3 = (ImageView) view.findViewById(R.id.iv_3_star);
        ImageView iv4 = (ImageView) view.findViewById(R.id.iv_4_star);
        ImageView iv5 = (ImageView) view.findViewById(R.id.iv_5_star);
        // The list order sets the rating index: iv1 is index 0 and iv5 is index 4.
        final StarClickListener starClickListener = new StarClickListener(Arrays.asList(iv1, iv2, iv3, iv4, iv5));
        iv1.setOnClickListener(starClickListener);
        iv2.setOnClickListener(starClickListener);
        iv3.setOnClickListener(starClickListener);
        iv4.setOnClickListener(starClickListener);
        iv5.setOnClickListener(starClickListener);

        mAppRateDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.title_rate_our_app_dialog)
                .customView(view, false)
                .positiveText(R.string.text_rate_app_dialog_submit_rate)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Four or five stars opens the store listing for Constants.sPackageName
                        // through a market URI. Lower ratings only get a thank-you snackbar.
                        if (starClickListener.getRating() > 2) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.sPackageName));
                            startActivity(intent);

                        } else {
                            UiUtils.showSnackbarLong(getActivity(), R.string.toast_rate_app_dialog_thanks_for_your_rating);
                        }

                        // Both outcomes set the rated flag, so showRateAppDialogIfRequired returns
                        // early from then on.
                        mSharedPreferencesApi.beginTransaction()
                                .setUserRatedApp(true)
                                .commit();
                        // Cleared before dismiss so the guard in showRateDialog does not block
                        // future dialogs.
                        mAppRateDialog = null;
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.text_rate_app_dialog_dont_show_again)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // "Don't show again" sets the same flag as rating, so the prompt never
                        // returns.
                        mSharedPreferencesApi.beginTransaction()
                                .setUserRatedApp(true)
                                .commit();
                        mAppRateDialog = null;
                        dialog.dismiss();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling only clears the guard. The timestamp written when the dialog
                        // opened decides the next prompt.
                        mAppRateDialog = null;
                    }
                })
                .show();
    }

    private void cancelSchedulerIfExists() {
        if (mScheduledFuture != null) {
            // cancel(true) interrupts a refresh that is running, and the task will not run again.
            mScheduledFuture.cancel(true);
            // Nulling the field marks that no task exists, so later calls skip the cancel.
            mScheduledFuture = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelSchedulerIfExists();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the
        // layout's root.
        return inflater.inflate(R.layout.dashboard_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.l_swipe_to_refresh);
        mFloatingViewRelativeLayout = (RelativeLayout) view.findViewById(R.id.floatingview_layout);
        mInsulinActionProfileWidget = (InsulinActionProfileWidget) view.findViewById(R.id.insulin_action_profile_widget);
        mLastSyncedView = (AppCompatTextView) view.findViewById(R.id.tv_lastSynced);

        mFloatingButton = (FloatingActionButton) view.findViewById(R.id.floating_button);
        mSummaryWidget = (SummaryWidget) view.findViewById(R.id.summary_widget);
        mSmartRateWidget = (SmartRateWidget) view.findViewById(R.id.smart_rate_widget);
        mGlucoseChartWidget = (GlucoseChartWidget) view.findViewById(R.id.glucose_chart_widget);
        mNoDiaryRecordView = view.findViewById(R.id.no_diary_records_view);
        // The empty-state view and the floating button both open the editor to add a new record.
        mNoDiaryRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditDiaryRecordActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // These helpers read the views bound above, so they must run after the findViewById calls.
        this.initSwipeRefreshLayout();
        this.setUpFloatingMenu();
        this.setUpScrollView();
        // Runs on every view creation. It starts the tutorial the first time and otherwise may
        // show the tooltip.
        this.showTutorialOrTooltipIfRequired();
    }

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_dashboard_activity;
    }

    private void setUpScrollView() {
        // Scroll events go to a listener that FloatingMenuUtils builds around the floating button.
        mScrollView.setOnScrollViewListener(FloatingMenuUtils.getScrollViewListenerForFloatingMenu(mFloatingButton));
    }

    private void setUpFloatingMenu() {
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditDiaryRecordActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    private void initSwipeRefreshLayout() {
        // The refresh spinner cycles through these four colors.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.back_blue, R.color.parameter_glucose,
                R.color.parameter_long_insulin, R.color.parameter_short_insulin);

        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mSwipeRefreshLayout.setRefreshing(true);

                Observable
                        .fromCallable(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {

                                // syncAll runs on an io thread. Any exception it throws reaches
                                // the error callback below instead of the main thread.
                                mSyncApi.syncAll(true);
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                // Runs on the main thread once the sync returns and stops the
                                // spinner.
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                                mSwipeRefreshLayout.setRefreshing(false);

                                // A not-authorised error asks the host to refresh, which requires
                                // the host to be a DashboardActivity. Any other error shows a
                                // generic toast.
                                if (throwable instanceof NotAuthorisedException) {
                                    ((DashboardActivity) getActivity()).refresh();

                                } else {
                                    UiUtils.showToastShort(getActivity(), R.string.toast_common_unexpected_error);
                                }
                            }
                        });
            }
        });
    }

    private void showTutorialOrTooltipIfRequired() {
        // The first launch opens the tutorial for a result, and onActivityResult then shows the
        // tooltip. Later launches show it only when valid records exist.
        if (!mSharedPreferencesApi.isTutorialShown()) {
            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            startActivityForResult(intent, sTutorialActivityRequestCode);

        } else if (mDataApi.hasValidDiaryRecords()) {
            showTooltip();
        }
    }

    private void showTooltip() {
        // The builder gets the preferences API and a guardian key constant. What it records under
        // that key is decided inside the builder.
        new FloatingTextView.Builder(getActivity(), mSharedPreferencesApi, mFloatingViewRelativeLayout)
                .withMessage(R.string.text_tooltiphelp_click_on_dashboard_items_to_show_help)
                .withTitle(R.string.caption_tooltiphelp_tips)
                .withAlignment(AbstractFloatingView.Alignment.TOP)
                .withGuardianKey(Constants.SharedPreferencesConstants.sTooltipHelpClickOnDashboardItemsToSeeHelpShown)
                .buildAndShow();
    }

    private void showAds() {
        // Null when no ad time has been stored yet.
        final DateTime lastDateTimeAdsShown = mSharedPreferencesApi.getAddLastShowTime();

        // The first run only stores now. The check below then returns, so ads start no earlier
        // than one frequency window later.
        if (lastDateTimeAdsShown == null) {
            updateAddsLastShownTime();
        }

        DateTime currentTime = DateTimeUtils.newDateTime();

        // The configured frequency in minutes is converted with Constants.sMillisInMin. An ad is
        // requested only when the elapsed time is strictly greater than that window.
        if (lastDateTimeAdsShown == null
                || currentTime.getMillis() - lastDateTimeAdsShown.getMillis() <= mSharedPreferencesApi.getAdsShowFreqMin() * Constants.sMillisInMin) {
            return;
        }

        // The last-shown time is updated only when an ad actually loads, so a failed load is
        // retried on the next resume.
        mAdsProvider.provideAdd(new AdsProvider.OnAdsLoadedCallback() {

            @Override
            public void onAdsLoaded(final Add add) {
                new FloatingImageView.Builder(getActivity(), mSharedPreferencesApi, mFloatingViewRelativeLayout)
                        .withTitle(add.getText())
                        .withBitmap(add.getImage())
                        .withOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An ad with no URL is still shown, but tapping it does nothing.
                                if (add.getUrl() != null) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(add.getUrl()));
                                    startActivity(intent);
                                }

                            }
                        })
                        .withAlignment(AbstractFloatingView.Alignment.TOP)
                        .buildAndShow();

                // Restarts the frequency window from the moment this ad was shown.
                updateAddsLastShownTime();
            }

        });
    }

    private void updateAddsLastShownTime() {
        mSharedPreferencesApi.beginTransaction()
                .setLastAddShowTime(DateTimeUtils.newDateTime())
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tutorial result shows the tooltip whatever the result code. Other request codes go
        // to the superclass.
        switch (requestCode) {
            case sTutorialActivityRequestCode: {
                showTooltip();
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_change_password:
                processChangePassword();
                return true;
            case R.id.menu_logout:
                // Sign-out is handed to the host through the listener set in onAttach.
                mDashboardFragmentListener.onSignOutRequested();
                return true;
            case R.id.menu_replay_tutorial:
                // Replay starts without a request code, so no tooltip follows it.
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void processChangePassword() {
        View view = View.inflate(getActivity(), R.layout.change_password_dialog, null);
        final EditText etCurrentPassword = (EditText) view.findViewById(R.id.et_current_password);
        final EditText etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        final EditText etNewPasswordAgain = (EditText) view.findViewById(R.id.et_new_password_again);

        // The positive callback is left empty. The real handling is the click listener set in
        // onShow, which replaces the button's own listener, so the dialog stays open after a
        // validation toast and closes only through the dismiss call below.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.title_dashboard_change_password_dialog)
                .customView(view, false)
                .positiveText(R.string.text_common_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .negativeText(R.string.text_common_cancel)
                .cancelable(false)
                .build();

        materialDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                MDButton mdButton = materialDialog.getActionButton(DialogAction.POSITIVE);
                // If the positive button is missing, it keeps its default behavior.
                if (mdButton == null) return;
                mdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String currentPassword = etCurrentPassword.getText().toString();
                        String newPassword = etNewPassword.getText().toString();
                        String newPasswordAgain = etNewPasswordAgain.getText().toString();

                        // Empty fields are checked before the match test. For example, a new
                        // password "abc" with a confirmation of "abd" shows the mismatch toast.
                        if (currentPassword.isEmpty() || newPassword.isEmpty() || newPasswordAgain.isEmpty()) {
                            UiUtils.showToastShort(getActivity(), R.string.toast_change_password_dialog_all_fields_have_to_be_filled_error);

                        } else if (!StringUtils.equals(newPassword, newPasswordAgain)) {
                            UiUtils.showToastShort(getActivity(), R.string.toast_change_password_dialog_entered_passwords_do_not_match_error);

                        } else {
                            // The dialog closes as soon as the request starts, and the outcome is
                            // reported by toasts from processChangePasswordRequest.
                            processChangePasswordRequest(currentPassword, newPassword);
                            materialDialog.dismiss();
                        }
                    }
                });
            }
        });

        materialDialog.show();
    }

    private void processChangePasswordRequest(final String currentPassword, final String newPassword) {
        // The spinner cannot be cancelled, so it stays up until the success or error callback
        // dismisses it.
        final MaterialDialog dialog = Dialogs.spinnerDialog(getActivity(), R.string.text_common_loading);
        dialog.setCancelable(false);
        dialog.show();

        Observable
                .fromCallable(new Callable<Object>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Object call() throws Exception {

                        UsersServiceApi.ChangePasswordRequest request = new UsersServiceApi.ChangePasswordRequest();
                        // The account name is sent as the email, with the typed current and new
                        // passwords.
                        Account account = AuthUtils.getAccount(getActivity());
                        request.data.email = account.name;
                        request.data.password = currentPassword;
                        request.data.newPassword = newPassword;
                        // A blocking call on the io thread. Its result is not used; success is
                        // signalled by returning null.
                        mUsersService.changePassword(AppUtils.getAppVersionName(getActivity()), request);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        dialog.dismiss();
                        UiUtils.showToastShort(getActivity(), R.string.toast_change_password_dialog_password_has_been_successfully_changed);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        // HttpClientException is reported as a wrong password,
                        // NotAuthorisedException makes the host refresh, and any other error shows
                        // a generic toast.
                        if (throwable instanceof HttpClientException) {
                            Log.e(sTag, "Incorrect email or password", throwable);
                            UiUtils.showToastShort(getActivity(), R.string.toast_dashboard_incorrect_password);

                        } else if (throwable instanceof NotAuthorisedException) {
                            ((DashboardActivity) getActivity()).refresh();

                        } else {
                            UiUtils.showToastShort(getActivity(), R.string.toast_common_unexpected_error);
                        }
                    }
                });
    }

    /**
     * onAttach casts the host to this interface, so every host activity must implement it.
     */
    public interface DashboardFragmentListener {
        void onSignOutRequested();
    }

    // endregion
}
