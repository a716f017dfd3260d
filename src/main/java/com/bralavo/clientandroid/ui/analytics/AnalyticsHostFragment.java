/*
 * Hosts the analytics screen: a date label, three period tabs and a pager whose three pages each
 * show an AnalyticsContentsFragment for a range ending on the chosen day. The chosen day mDate and
 * the selected period mSelectedPeriod are the shared state. Tab clicks change the period and move
 * the pager. Picking a date, or receiving a DiaryRecordsUpdateEvent, rebuilds the adapter so every
 * page is created again with fresh bounds. Injection in onCreate must come before subscribe(), and
 * onViewCreated must look up the views before onResume reads them; date and period survive
 * recreation through the saved-state bundle.
 */
package com.bralavo.clientandroid.ui.analytics;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimePickers;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;
import com.bralavo.clientandroid.ui.common.views.NoSwipeableViewPager;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Subscription;

/**
 * Also serves as the date picker's callback target, receiving the chosen day in onDateSet.
 */
public class AnalyticsHostFragment extends AbstractBaseFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * Keys under which onSaveInstanceState stores mDate and mSelectedPeriod and onViewCreated
     * reads them back.
     */
    private static final String sDateBundleKey = "date";
    private static final String sPeriodBundleKey = "period";

    @Inject
    Locale mLocale;

    @Inject
    DataApi mDataApi;

    @Inject
    EventBus mEventBus;

    /**
     * Kept so onDestroy can end the subscription started in onCreate; it spans the fragment's
     * whole lifetime, not only its view's.
     */
    private Subscription mDiaryRecordsUpdateEventSubscription;

    private TextView mTvDate;
    private TextView mTvPeriodDay;
    private TextView mTvPeriodWeek;
    private TextView mTvPeriodMonth;
    private View mPeriodDayUnderscore;
    private View mPeriodWeekUnderscore;
    private View mPeriodMonthUnderscore;
    private NoSwipeableViewPager mVpPager;
    private View mNoDiaryRecordView;

    private PagerAdapter mPagerAdapter;

    /**
     * Selected day; both places that create it set it to midnight.
     */
    private DateTime mDate;
    /**
     * Chosen tab; it decides the label format and the visible page, while pages are built for all
     * three periods regardless.
     */
    private Period mSelectedPeriod;

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_analytics_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before subscribe(), which uses the injected mEventBus.
        AppUtils.getAppComponent(this).inject(this);
        subscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.analytics_host_fragment_layout, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so the placeholder hides once a record exists, for example
        // after returning from EditDiaryRecordActivity opened by its click handler.
        mNoDiaryRecordView.setVisibility(mDataApi.hasValidDiaryRecords() ? View.GONE : View.VISIBLE);
    }

    private void subscribe() {
        mDiaryRecordsUpdateEventSubscription = mEventBus.subscribeUI(
                new EventBus.EventListener<DiaryRecordsUpdateEvent>() {
                    @Override
                    public void onEvent(DiaryRecordsUpdateEvent event) {
                        // Any change to diary records recreates all pages so their contents are
                        // loaded again.
                        refreshContents();
                    }
                }, DiaryRecordsUpdateEvent.class);
    }

    public void unsubscribe() {
        mDiaryRecordsUpdateEventSubscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mTvPeriodDay = (TextView) view.findViewById(R.id.tv_period_day);
        mTvPeriodWeek = (TextView) view.findViewById(R.id.tv_period_7_days);
        mTvPeriodMonth = (TextView) view.findViewById(R.id.tv_period_30_days);
        mPeriodDayUnderscore = view.findViewById(R.id.period_day_underscore);
        mPeriodWeekUnderscore = view.findViewById(R.id.period_week_underscore);
        mPeriodMonthUnderscore = view.findViewById(R.id.period_month_underscore);
        mVpPager = (NoSwipeableViewPager) view.findViewById(R.id.vp_pager);
        mNoDiaryRecordView = view.findViewById(R.id.no_diary_records_view);
        mNoDiaryRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditDiaryRecordActivity.class);
                startActivity(intent);
            }
        });

        // On recreation the saved day and period are restored; on first creation the day is today
        // at midnight and the Day tab is selected.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(sDateBundleKey)) {
                mDate = (DateTime) savedInstanceState.getSerializable(sDateBundleKey);
            }
            if (savedInstanceState.containsKey(sPeriodBundleKey)) {
                mSelectedPeriod = (Period) savedInstanceState.getSerializable(sPeriodBundleKey);
            }
        } else {
            mDate = DateTimeUtils.newDateTime().withTime(0, 0, 0, 0);
            mSelectedPeriod = Period.DAY;
        }

        // Listeners and labels rely on mDate and mSelectedPeriod, so this must follow the branch
        // above.
        configureDateView();
        configureTabsView();

        refreshDateView();
        refreshTabsView();

        // Pages change only through the tabs because swiping is off; an offscreen limit of 5
        // exceeds the 3 pages, so all pages stay alive and switching tabs does not recreate them.
        mVpPager.setSwipeable(false);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mVpPager.setAdapter(mPagerAdapter);
        mVpPager.setOffscreenPageLimit(5);
        // Shows the page of the restored period; for example, MONTH opens page 2.
        mVpPager.setCurrentItem(getPageNumberByPeriod(mSelectedPeriod));
    }

    private void configureDateView() {
        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the current mDate; the chosen date comes back through
                // onDateSet.
                DatePickerDialog dpd = DateTimePickers.dpd(AnalyticsHostFragment.this,
                        mDate.getYear(), mDate.getMonthOfYear(), mDate.getDayOfMonth());
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    private void configureTabsView() {
        mTvPeriodDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab updates the underline and the date label before moving the pager; the
                // three handlers differ only in the period they set.
                mSelectedPeriod = Period.DAY;
                refreshTabsView();
                refreshDateView();
                mVpPager.setCurrentItem(getPageNumberByPeriod(mSelectedPeriod));
            }
        });

        mTvPeriodWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPeriod = Period.WEEK;
                refreshTabsView();
                refreshDateView();
                mVpPager.setCurrentItem(getPageNumberByPeriod(mSelectedPeriod));
            }
        });

        mTvPeriodMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPeriod = Period.MONTH;
                refreshTabsView();
                refreshDateView();
                mVpPager.setCurrentItem(getPageNumberByPeriod(mSelectedPeriod));
            }
        });
    }

    public DateTime getDate() {
        return mDate;
    }

    /**
     * Range start for the selected tab, used only by the date label; pages get their own
     * per-period starts from the adapter.
     */
    private DateTime getDateStart() {
        return getDateStartForPeriod(mSelectedPeriod);
    }

    /**
     * Last millisecond of the selected day, the shared end of every range.
     */
    private DateTime getDateEnd() {
        return mDate.withTime(23, 59, 59, 999);
    }

    /**
     * Counts back period.getDays() - 1 days from midnight of mDate, so the range includes mDate
     * itself. For a period whose getDays() is 7 and mDate on the 10th, the start is 00:00 on the
     * 4th, covering seven whole days.
     */
    private DateTime getDateStartForPeriod(Period period) {
        return mDate.withTime(0, 0, 0, 0).plusDays(-period.getDays() + 1);
    }

    private void refreshDateView() {
        // A single day shows one date; longer periods show "start - end".
        if (Period.DAY == mSelectedPeriod) {
            mTvDate.setText(DateTimeUtils.formatDateWithLocalFormat(getDateEnd(), getActivity(), mLocale));
        } else {
            mTvDate.setText(DateTimeUtils.formatDateWithLocalFormat(getDateStart(), getActivity(), mLocale) +
                    " - " +
                    DateTimeUtils.formatDateWithLocalFormat(getDateEnd(), getActivity(), mLocale));
        }
    }

    private void refreshTabsView() {
        // Exactly one underline is visible; INVISIBLE keeps the space of the others, so the tab
        // row does not shift.
        switch (mSelectedPeriod) {
            case DAY:
                mPeriodDayUnderscore.setVisibility(View.VISIBLE);
                mPeriodWeekUnderscore.setVisibility(View.INVISIBLE);
                mPeriodMonthUnderscore.setVisibility(View.INVISIBLE);
                break;
            case WEEK:
                mPeriodDayUnderscore.setVisibility(View.INVISIBLE);
                mPeriodWeekUnderscore.setVisibility(View.VISIBLE);
                mPeriodMonthUnderscore.setVisibility(View.INVISIBLE);
                break;
            case MONTH:
                mPeriodDayUnderscore.setVisibility(View.INVISIBLE);
                mPeriodWeekUnderscore.setVisibility(View.INVISIBLE);
                mPeriodMonthUnderscore.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void refreshContents() {

        // A new adapter is needed because each page captures its start and end when getItem
        // creates it. After it is set, the selected period's page is chosen again so the pager
        // stays on the current tab.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        mVpPager.setAdapter(mPagerAdapter);
        this.mVpPager.setCurrentItem(getPageNumberByPeriod(mSelectedPeriod));
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker reports monthOfYear zero-based, as java.util.Calendar does, while Joda months
        // run 1 to 12, so March arrives as 2 and becomes 3; the time is midnight.
        mDate = new DateTime(
                year, monthOfYear + 1, dayOfMonth, 0, 0);
        refreshDateView();
        // Both the label and the pages depend on mDate, so both refresh.
        refreshContents();
    }

    /**
     * Page order must match PagerAdapter.getItem: 0 is day, 1 is week, 2 is month.
     */
    private int getPageNumberByPeriod(Period period) {
        switch (period) {
            case DAY:
                return 0;
            case WEEK:
                return 1;
            case MONTH:
                return 2;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Joda DateTime and the Period enum are both serializable, so they go into the bundle
        // unchanged.
        outState.putSerializable(sDateBundleKey, mDate);
        outState.putSerializable(sPeriodBundleKey, mSelectedPeriod);
    }

    /**
     * Creates one AnalyticsContentsFragment per period, each spanning from that period's start to
     * the end of mDate's day. Bounds are read only when a page is created, so later changes to
     * mDate reach the pages only when the adapter is replaced.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AnalyticsContentsFragment(getDateStartForPeriod(Period.DAY), getDateEnd());
                case 1:
                    return new AnalyticsContentsFragment(getDateStartForPeriod(Period.WEEK), getDateEnd());
                case 2:
                    return new AnalyticsContentsFragment(getDateStartForPeriod(Period.MONTH), getDateEnd());
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public int getCount() {
            // Fixed at three pages, one for each tab.
            return 3;
        }
    }
}
