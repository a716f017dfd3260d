/*
 * Hosts the feedback screen inside the drawer activity base. When the base class's onCheckDone
 * hook runs, it adds a FeedbackFragment to fragment_container. The fragment reference is tracked
 * so that at most one fragment is added.
 */
package com.bralavo.clientandroid.ui.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.dashboard.AbstractDrawerSupportActivity;

public class FeedbackActivity extends AbstractDrawerSupportActivity {
    private FeedbackFragment mFeedbackFragment;

    /**
     * Only delegates to the base class; the fragment is added later in onCheckDone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * After recreation the framework re-attaches the saved fragment here, so onCheckDone keeps it
     * and adds no new one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FeedbackFragment) {
            mFeedbackFragment = (FeedbackFragment) fragment;
        }
    }

    @Override
    protected void onCheckDone() {
        if (mFeedbackFragment == null) {
            mFeedbackFragment = new FeedbackFragment();
            // commitAllowingStateLoss lets the add go ahead after state has been saved, where
            // commit would throw; such an add may not survive restoration.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFeedbackFragment).
                    commitAllowingStateLoss();
        }
    }
}
