/*
 * Shows the tutorial as a swipeable pager of seven feature pages followed by a finish page, and
 * records that the tutorial was shown when the user leaves it. onCreate injects dependencies, then
 * sets an adapter that takes pages from getItem for low positions and a FinishTutorialFragment for
 * the last one. As TutorialListener, the activity receives onDone from the finish page, and the
 * back key takes the same path.
 */
package com.bralavo.clientandroid.ui.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.activities.RoboGuiceActionbarActivity;
import com.bralavo.clientandroid.ui.tutorial.fragments.AnalyticsTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.DashboardSmartRateTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.DashboardSummaryTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.DiaryTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.FinishTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.MoodsTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.ProfileTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.TagsTutorialFragment;
import com.bralavo.clientandroid.ui.tutorial.fragments.TutorialFragment;

import javax.inject.Inject;

public class TutorialActivity extends RoboGuiceActionbarActivity implements TutorialListener {

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;

    private ViewPager mVpHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the pager is built, so mSharedPreferencesApi is already set when
        // onDone can first be reached.
        AppUtils.getAppComponent(this).inject(this);
        setContentView(R.layout.tutorial_activity);
        mVpHelp = (ViewPager) findViewById(R.id.vp_pages);
        // A state pager adapter lets off-screen pages be destroyed with their state saved, rather
        // than keeping every fragment alive.
        mVpHelp.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // With 7 feature pages, positions 0 to 6 map to them and position 7 gets the
                // finish page.
                return position < getItemsCount() ? TutorialActivity.this.getItem(position) : new FinishTutorialFragment();
            }

            @Override
            public int getCount() {
                // One extra slot for the finish page: 7 + 1 = 8 pages.
                return getItemsCount() + 1;
            }
        });
    }

    /**
     * The case order sets the page order. Cases must cover 0 through getItemsCount() - 1, and any
     * other position throws.
     */
    private TutorialFragment getItem(int position) {
        switch (position) {
            case 0:
                return new DashboardSummaryTutorialFragment();
            case 1:
                return new DashboardSmartRateTutorialFragment();
            case 2:
                return new DiaryTutorialFragment();
            case 3:
                return new ProfileTutorialFragment();
            case 4:
                return new AnalyticsTutorialFragment();
            case 5:
                return new MoodsTutorialFragment();
            case 6:
                return new TagsTutorialFragment();
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onDone() {
        mSharedPreferencesApi.beginTransaction().setTutorialShown(true).commit();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not step to the previous page: it ends the tutorial and marks it shown, just
        // as the done button does.
        onDone();
    }

    /**
     * Must match the number of cases in getItem; raising it without adding a case makes the pager
     * request a position that throws.
     */
    private int getItemsCount() {
        return 7;
    }
}
