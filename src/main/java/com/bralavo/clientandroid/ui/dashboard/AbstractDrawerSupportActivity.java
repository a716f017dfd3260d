/*
 * Adds a start-side navigation drawer to the authenticated activities. After the base class
 * injects fields and sets the layout, onCreate finds the drawer and side menu list, fills the list
 * from a fixed six-row adapter, and ties an ActionBarDrawerToggle to the action bar's home button.
 * Row 0 is a logo header and rows 1 to 5 each open one screen when tapped; the adapter's icons and
 * labels and the switch in selectMenuItem use the same position numbers, so they must change
 * together. The toggle is added as a drawer listener in onCreate and removed in onDestroy, and its
 * indicator is synced after creation and on configuration changes.
 */
package com.bralavo.clientandroid.ui.dashboard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.ui.analytics.AnalyticsActivity;
import com.bralavo.clientandroid.ui.diary.DiaryActivity;
import com.bralavo.clientandroid.ui.feedback.FeedbackActivity;
import com.bralavo.clientandroid.ui.profile.ProfileActivity;

public abstract class AbstractDrawerSupportActivity extends AbstractAuthenticationSupportActivity {
    /**
     * Id of the action bar's home button, which the toggle turns into the drawer indicator.
     */
    private static final int sIdHome = android.R.id.home;

    protected ActionBarDrawerToggle mDrawerToggle;
    private ListView mSideMenu;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view from getLayoutId, so the drawer and list looked up
        // below exist only after this call.
        super.onCreate(savedInstanceState);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSideMenu = (ListView) findViewById(R.id.side_menu);
        mSideMenu.setAdapter(getMenuAdapter());
        mSideMenu.setOnItemClickListener(new AbstractDrawerSupportActivity.DrawerItemClickListener());

        // Subclass hooks run before the toggle's own open and close handling, and the options menu
        // is rebuilt on each open and close.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.menu_dashboard_logout, R.string.menu_dashboard_logout) {
            public void onDrawerClosed(View view) {
                AbstractDrawerSupportActivity.this.onDrawerClosed();
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                AbstractDrawerSupportActivity.this.onDrawerOpened();
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                UiUtils.hideKeyboard(AbstractDrawerSupportActivity.this);
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // The indicator starts enabled; a subclass that disables it makes the home button fall
        // through to the superclass handler.
        setMenuEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Valid only after onCreate has built the toggle, since mDrawerToggle is null before that.
     */
    protected void setMenuEnabled(boolean enabled) {
        mDrawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, which has already unsubscribed any running startup check.
        mDrawerLayout.removeDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Synced in onPostCreate so the indicator matches the drawer's restored open or closed
        // state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Empty hooks for subclasses, called just before the toggle's own close and open handling.
     */
    protected void onDrawerClosed() {

    }

    protected void onDrawerOpened() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled here only for the home id while the indicator is enabled; otherwise the event
        // goes to the superclass.
        if (item != null && item.getItemId() == sIdHome && mDrawerToggle.isDrawerIndicatorEnabled()) {
            // isDrawerVisible is true during a slide as well as when fully open, so a tap
            // mid-slide closes the drawer.
            if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ListAdapter getMenuAdapter() {
        return new AbstractDrawerSupportActivity.SideMenuAdapter();
    }

    /**
     * Position 0, the header, matches no case, so tapping it only closes the drawer; each other
     * tap starts a new activity with no intent flags, even for the screen already shown.
     */
    private void selectMenuItem(int position) {
        switch (position) {
            case 1:
                Intent dashboardIntent = new Intent(this, DashboardActivity.class);
                startActivity(dashboardIntent);
                break;
            case 2:
                Intent diaryIntent = new Intent(this, DiaryActivity.class);
                startActivity(diaryIntent);
                break;
            case 3:
                Intent analyticsIntent = new Intent(this, AnalyticsActivity.class);
                startActivity(analyticsIntent);
                break;
            case 4:
                Intent profileIntent = new Intent(this, ProfileActivity.class);
                startActivity(profileIntent);
                break;
            case 5:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_activity_with_drawer_and_loading_support;
    }

    /**
     * Fixed list of one header and five buttons; getItem returns a placeholder because each row is
     * built from its position alone.
     */
    public class SideMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return new Object();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reusing convertView is safe here because getItemViewType keeps header and button
            // views in separate recycling pools.
            if (position == 0) {
                //on first position always header
                if (convertView == null) {
                    convertView = View.inflate(AbstractDrawerSupportActivity.this, R.layout.dashboard_drawer_logo, null);
                }
            } else {
                //regular position
                if (convertView == null) {
                    convertView = View.inflate(AbstractDrawerSupportActivity.this, R.layout.dashboard_drawer_button, null);
                }

                // Icon and label are set on every call, since a recycled button view still shows
                // the row it last displayed.
                ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                TextView text = (TextView) convertView.findViewById(R.id.tv_text);

                switch (position) {
                    case 1:
                        icon.setImageResource(R.drawable.ic_home_dark_24px);
                        text.setText(R.string.side_menu_dashboard);
                        break;
                    case 2:
                        icon.setImageResource(R.drawable.ic_book_dark_24px);
                        text.setText(R.string.side_menu_diary);
                        break;
                    case 3:
                        icon.setImageResource(R.drawable.ic_insert_chart_dark_24px);
                        text.setText(R.string.side_menu_analytics);
                        break;
                    case 4:
                        icon.setImageResource(R.drawable.ic_account_box_dark_24px);
                        text.setText(R.string.side_menu_profile);
                        break;
                    case 5:
                        icon.setImageResource(R.drawable.ic_message_dark_24px);
                        text.setText(R.string.side_menu_send_feedback);
                        break;
                }
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            //there are two types in side menu
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                //position #0 is the header
                return 0;
            } else {
                //position other than #0 are regular fields
                return 1;
            }
        }
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The row is checked and the drawer closed before the chosen screen starts; a tap on
            // the header row also gets marked as checked.
            mSideMenu.setItemChecked(position, true);
            mDrawerLayout.closeDrawer(mSideMenu);
            selectMenuItem(position);
        }
    }
}
