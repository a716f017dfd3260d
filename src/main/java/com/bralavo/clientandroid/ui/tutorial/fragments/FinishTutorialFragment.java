/*
 * Last page of the tutorial pager, showing a done button whose click is forwarded to the hosting
 * activity through TutorialListener. onAttach captures the host as the listener before the view
 * exists, so the click handler set in onViewCreated can call it.
 */
package com.bralavo.clientandroid.ui.tutorial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;
import com.bralavo.clientandroid.ui.tutorial.TutorialListener;

public class FinishTutorialFragment extends AbstractBaseFragment {

    private AppCompatButton mBDone;
    private TutorialListener mTutorialListener;

    @Override
    public Integer getTitleResourceId() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TutorialListener; any other context makes this cast throw
        // ClassCastException when the fragment attaches.
        mTutorialListener = (TutorialListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_done_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBDone = (AppCompatButton) view.findViewById(R.id.tv_done);
        mBDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener was set in onAttach, which runs before the view and this button
                // exist.
                mTutorialListener.onDone();
            }
        });
    }
}
