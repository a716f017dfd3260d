/*
 * Shows a network error layout, and a tap anywhere on it calls the host activity's refresh(). It
 * returns a null title id, so the activity keeps its current title.
 */
package com.bralavo.clientandroid.ui.common.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.R;

public class NetworkErrorFragment extends AbstractBaseFragment {
    private Callbacks mCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or this cast throws ClassCastException
        // during attach.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_network_error_fragment, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.refresh();
            }
        });
        return view;
    }

    @Override
    public Integer getTitleResourceId() {
        return null;
    }

    public interface Callbacks {
        void refresh();
    }
}
