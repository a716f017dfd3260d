/*
 * Draws two insulin action charts, one for bolus and one for basal insulin, and works out the
 * insulin still active now. It reloads when a profile preference changes or diary records are
 * updated. For each insulin, loadData reads the configured insulin and the diary records of that
 * type from the start of today, moved back by the insulin's active hours, to the end of today. It
 * passes them to InsulinCalc to get chart points and the active amount. It returns them as a
 * two-element Model array, and onDataLoaded then hands each element to its chart.
 */
package com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.common.extractors.BasalInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.BolusInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;
import com.bralavo.clientandroid.ui.common.views.AbstractLoadingSupportLinearLayout;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinActionProfilePoint;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Subscription;

public class InsulinActionProfileWidget extends AbstractLoadingSupportLinearLayout<InsulinActionProfileWidget.Model[]> {

    private static final int sRefreshInterval = 60;
    /**
     * The value is 300 seconds, and it is passed to calculateInsulinActionProfile as the chart's
     * timeframe in seconds.
     */
    private static final int sChartTimeframeSeconds = 5 * 60;



    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    EventBus mBus;
    @Inject
    Locale mLocale;
    @Inject
    DataApi mDataApi;
    @Inject
    InsulinCalc mInsulinCalc;



    /**
     * This holds the bus subscription made in subscribe(), so onDestroy can cancel it.
     */
    private Subscription mDiaryRecordsUpdatedSubscription;

    private InsulinActionProfileChart mBolusInsulinChart;
    private InsulinActionProfileChart mBasalInsulinChart;


    public InsulinActionProfileWidget(Context context) {
        this(context, null);
    }

    public InsulinActionProfileWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public  InsulinActionProfileWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppUtils.getAppComponent(context).inject(this);
    }

    /**
     * Only keys that Constants.ProfileConstants.isProfileConstant accepts cause a reload. Changes
     * to any other preference are ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            if (Constants.ProfileConstants.isProfileConstant(s)) {
                refresh(false);
            }
        }
    };

    /**
     * The index order is fixed by loadData: element 0 is the bolus model and element 1 is the
     * basal model. Both chart fields must already be set by onInflateViewContents.
     */
    @Override
    protected void onDataLoaded(Model[] data) {

        mBolusInsulinChart.setData(data[0]);
        mBasalInsulinChart.setData(data[1]);

    }

    @Override
    protected Model[] loadData() throws Exception {
        // Both insulins are looked up by the ids stored in preferences. Their getActiveHours
        // values are used below, so each lookup must return an Insulin object.
        Insulin bolusInsulin = mDataApi.getInsulin(mSharedPreferencesApi.getBolusInsulinId());
        Insulin basalInsulin = mDataApi.getInsulin(mSharedPreferencesApi.getBasalInsulinId());

        // Despite its name, this holds the end of today, not the current time. Both charts are
        // drawn up to the end of the day.
        DateTime dateTimeNow = DateTimeUtils.endOfDay();
        // The window starts early enough to catch doses from before midnight that still act today.
        // For example, 4.5 active hours gives 270 minutes, so the window starts at 19:30 the day
        // before. The int cast drops fractions of a minute, so 4.51 hours gives 270.6, which
        // becomes 270.
        DateTime startDateBolusDiaryRecords = DateTimeUtils.startOfDay().minusMinutes((int) (bolusInsulin.getActiveHours() * 60.0));
        DateTime startDateBasalDiaryRecords = DateTimeUtils.startOfDay().minusMinutes((int) (basalInsulin.getActiveHours() * 60.0));
        // The database query uses UTC bounds, while getModel keeps the local times for the chart
        // range.
        DateTime endDate = DateTimeUtils.toUTCTime(dateTimeNow);
        Model bolusInsulinModel = getModel(bolusInsulin, startDateBolusDiaryRecords, dateTimeNow, getBolusInsulinDiaryRecords(DateTimeUtils.toUTCTime(startDateBolusDiaryRecords), endDate), new BolusInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()));
        Model basalInsulinModel = getModel(basalInsulin, startDateBasalDiaryRecords, dateTimeNow, getBasalInsulinDiaryRecords(DateTimeUtils.toUTCTime(startDateBasalDiaryRecords), endDate), new BasalInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, getContext()));

        // onDataLoaded depends on this order, bolus first and then basal.
        return new Model[]{bolusInsulinModel, basalInsulinModel};
    }

    /**
     * This copies each profile point's two values into a ChartPointData, keeping the calculator's
     * order. Active insulin is then computed from the same records at the current time, not at
     * endDate.
     */
    private Model getModel(Insulin insulin, DateTime startDate, DateTime endDate, List<DiaryRecord> diaryRecordList, ValuesExtractor valuesExtractor){
        List<InsulinActionProfilePoint> chartPoints = mInsulinCalc.calculateInsulinActionProfile(diaryRecordList, sChartTimeframeSeconds, insulin, valuesExtractor, startDate, endDate);

        Model model = new Model();
        for (InsulinActionProfilePoint point : chartPoints) {
            model.points.add(new ChartPointData(point.getValue1(), point.getValue2()));
        }

        model.activeInsulin = mInsulinCalc.calculateActiveInsulinAtTime(diaryRecordList, insulin, valuesExtractor, DateTimeUtils.newDateTime());
        return  model;
    }

    /**
     * This loads every valid record in the range and keeps only the bolus insulin entries.
     * getBasalInsulinDiaryRecords does the same for basal insulin, with its own query.
     */
    private List<DiaryRecord> getBolusInsulinDiaryRecords(DateTime startDate, DateTime endDate){
        return DiaryUtils.filterDiaryRecordsForParameter(mDataApi.getValidDiaryRecordsBetweenDates(startDate, endDate, true), ParameterType.BOLUS_INSULIN);
    }

    private List<DiaryRecord> getBasalInsulinDiaryRecords(DateTime startDate, DateTime endDate){
        return DiaryUtils.filterDiaryRecordsForParameter(mDataApi.getValidDiaryRecordsBetweenDates(startDate, endDate, true), ParameterType.BASAL_INSULIN);
    }

    /**
     * Every load error maps to the same generic message, whatever the exception.
     */
    @Override
    protected int getErrorMessage(Exception error) {
        return R.string.toast_common_unexpected_error;
    }

    /**
     * The charts are built in code and added to containers found in the inflated layout. Each
     * chart fills its container. onDataLoaded uses mBolusInsulinChart and mBasalInsulinChart, so
     * they are set here.
     */
    @Override
    protected void onInflateViewContents(ViewGroup parent) {
        View inflatedContentView = View.inflate(getContext(), R.layout.dashboard_active_insulin_widget_layout, parent);
        ViewGroup chartBolusContainer = (ViewGroup) inflatedContentView.findViewById(R.id.chart_container);
        mBolusInsulinChart = new BolusInsulinActionProfileChart(getContext(), null);
        mBolusInsulinChart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chartBolusContainer.addView(mBolusInsulinChart);

        ViewGroup chartBasalContainer = (ViewGroup) inflatedContentView.findViewById(R.id.basal_chart_container);
        mBasalInsulinChart = new BasalInsulinActionProfileChart(getContext(), null);
        mBasalInsulinChart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chartBasalContainer.addView(mBasalInsulinChart);
    }

    /**
     * The listener and the bus subscription are set up before the first load, so changes made
     * during that load also cause a reload. The first load passes true, and later reloads pass
     * false.
     */
    @Override
    protected void onViewContentsInflated() {
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        subscribe();
        refresh(true);
    }

    /**
     * This undoes both registrations made in onViewContentsInflated. unsubscribe() dereferences
     * the subscription without a null check, so subscribe() must have run first.
     */
    @Override
    protected void onDestroy() {
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        unsubscribe();
    }

    private void subscribe() {
        mDiaryRecordsUpdatedSubscription = mBus.subscribeUI(new EventBus.EventListener<DiaryRecordsUpdateEvent>() {
            @Override
            public void onEvent(DiaryRecordsUpdateEvent event) {
                refresh(false);
            }
        }, DiaryRecordsUpdateEvent.class);
    }

    private void unsubscribe() {
        mDiaryRecordsUpdatedSubscription.unsubscribe();
    }


    /**
     * points keeps the chart points in the calculator's order. activeInsulin is a boxed Double
     * that stays null until getModel assigns it.
     */
    public static class Model {
        List<ChartPointData> points = Lists.newArrayList();
        Double activeInsulin;
    }
}
