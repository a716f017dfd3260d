/*
 * Sets the host activity's title on each resume from the subclass's resource id, leaving it
 * unchanged when that id is null, and hides the keyboard on each stop.
 */
package com.bralavo.clientandroid.ui.common.fragments;

import android.support.v4.app.Fragment;

import com.bralavo.clientandroid.common.utils.UiUtils;

public abstract class AbstractBaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();

        Integer titleResourceId = getTitleResourceId();
        if (titleResourceId != null) getActivity().setTitle(titleResourceId);
    }

    @Override
    public void onStop() {
        super.onStop();
        UiUtils.hideKeyboard(getActivity());
    }

    public abstract Integer getTitleResourceId();
}
