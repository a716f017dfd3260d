package com.bralavo.clientandroid.ui.common.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.UiUtils;

/*
    Finds Toolbar by id = my_awesome_toolbar (if it exists in activity layout).
    Toolbar will be set as support action bar. If you do not want that, simply override
    isToolbarNeedsToBeInflated() to return false.
 */
public class RoboGuiceActionbarActivity extends AppCompatActivity {

    protected Toolbar mToolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Colour comes from getNotificationBarColorId(); subclasses override that to change it.
        UiUtils.changeNotificationBarColorIfPossible(this, getNotificationBarColorId());
    }

    @Override
    public void setContentView(final int layoutResID) {

        super.setContentView(layoutResID);

        // Runs on every setContentView(int), so mToolbar tracks the latest layout. It is null when
        // that layout has no such id.
        mToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // mToolbar is still assigned when isToolbarNeedsToBeInflated() is false. It is just not
        // made the action bar.
        if (mToolbar != null && isToolbarNeedsToBeInflated()) {
            setSupportActionBar(mToolbar);
        }
    }

    protected int getNotificationBarColorId() {
        return R.color.back_blue_dark;
    }

    protected boolean isToolbarNeedsToBeInflated() {
        return true;
    }
}
