/*
 * Shows a rating bar for a rate that RateCalc computes from the last seven days of diary records,
 * and hides the whole widget when there is no rate. The data is reloaded when a profile preference
 * changes or when a DiaryRecordsUpdateEvent arrives on the bus. Tapping the widget opens a help
 * dialog. onInflateViewContents sets up the rating bar. onViewContentsInflated registers the
 * listeners and starts the first load, and onDestroy releases them.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.smartrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.HelpDialogsHelper;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.common.views.AbstractLoadingSupportLinearLayout;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Subscription;

public class SmartRateWidget extends AbstractLoadingSupportLinearLayout<SmartRateWidget.Model> {
    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    EventBus mBus;
    @Inject
    Locale mLocale;
    @Inject
    DataApi mDataApi;
    @Inject
    RateCalc mRateCalc;


    /**
     * This holds the bus subscription, kept so that onDestroy can cancel it.
     */
    private Subscription mDiaryRecordsUpdatedSubscription;
    private AppCompatRatingBar mRatingBar;

    public SmartRateWidget(Context context) {
        this(context, null);
    }

    public SmartRateWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppUtils.getAppComponent(context).inject(this);
    }


    /**
     * Only profile-related preference keys cause a reload. Any other preference change is ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if (Constants.ProfileConstants.isProfileConstant(s)) {
                refresh(false);
            }
        }
    };


    @Override
    protected void onViewContentsInflated() {
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        subscribe();
        // The click listener is set on the whole widget. It shows the help dialog after animating
        // this view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpDialogsHelper.showDialogAfterAnimatingView(getContext(), R.string.title_dashboard_smart_rate_help_dialog, R.string.text_dashboard_smart_rate_help_message, SmartRateWidget.this);
            }
        });
        // The first load passes true, and reloads from events or preference changes pass false.
        refresh(true);
    }

    @Override
    protected void onDestroy() {
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        unsubscribe();
    }

    @Override
    protected void onDataLoaded(Model data) {
        refreshSmartRateViews(data.smartRate);
    }

    /**
     * A null rate hides the widget with GONE, so it takes no space. A later load with a value
     * makes it visible again.
     */
    private void refreshSmartRateViews(Double smartRate) {

        if (smartRate != null) {
            setVisibility(VISIBLE);
            // The rate is halved for display. For example, a smartRate of 7.0 shows 3.5 stars.
            mRatingBar.setRating(smartRate.floatValue() / 2);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Every failure maps to the same generic message.
     */
    @Override
    protected int getErrorMessage(Exception error) {
        return R.string.toast_common_unexpected_error;
    }

    @Override
    protected void onInflateViewContents(ViewGroup parent) {
        View inflatedContentView = View.inflate(getContext(), R.layout.dashboard_smart_rate_widget_layout, parent);
        mRatingBar = (AppCompatRatingBar) inflatedContentView.findViewById(R.id.ratingBar);
    }

    @Override
    protected Model loadData() throws Exception {
        // endDate is midnight at the start of tomorrow, and startDate is seven days earlier. At
        // 15:00 today, the window runs from 00:00 six days before today to 00:00 tomorrow, which
        // is seven whole days including today.
        DateTime endDate = DateTimeUtils.newDateTime().withTime(0, 0, 0, 0).plusDays(1);
        DateTime startDate = endDate.plusDays(-1).plusDays(-6);
        List<DiaryRecord> diaryRecords = getDiaryRecordsForPeriod(startDate, endDate);
        Model model = new Model();
        // computeRate may return null, and refreshSmartRateViews treats null as the signal to hide
        // the widget.
        model.smartRate = mRateCalc.computeRate(diaryRecords);
        return model;
    }

    /**
     * The local day bounds are converted to UTC before the query.
     */
    private List<DiaryRecord> getDiaryRecordsForPeriod(DateTime startDate, DateTime endDate){
        DateTime startDateUtc = DateTimeUtils.toUTCTime(startDate);
        DateTime endDateUtc = DateTimeUtils.toUTCTime(endDate);
        return mDataApi.getValidDiaryRecordsBetweenDates(startDateUtc, endDateUtc, true);
    }

    private void subscribe() {
        mDiaryRecordsUpdatedSubscription = mBus.subscribeUI(new EventBus.EventListener<DiaryRecordsUpdateEvent>() {
            @Override
            public void onEvent(DiaryRecordsUpdateEvent event) {
                // The refresh is posted through the inherited mActivity's runOnUiThread, so it
                // runs on that activity's main thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh(false);
                    }
                });
            }
        }, DiaryRecordsUpdateEvent.class);
    }

    /**
     * This dereferences the subscription without a null check, so subscribe() must have run before
     * onDestroy.
     */
    private void unsubscribe() {
        mDiaryRecordsUpdatedSubscription.unsubscribe();
    }


    /**
     * smartRate is boxed so that null can mean there is no rate to show.
     */
    public static class Model {
        Double smartRate;
    }

}
