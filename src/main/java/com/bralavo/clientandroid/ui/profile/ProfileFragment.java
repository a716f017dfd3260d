/*
 * Shows the signed-in account's name above a list of profile categories and forwards each tap to
 * the host activity. The host is cast to ProfileFragmentListener in onAttach, so it must implement
 * that interface. If no account exists, the fragment asks ProfileActivity to refresh and leaves
 * the rows without click handlers.
 */
package com.bralavo.clientandroid.ui.profile;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

import javax.inject.Inject;

public class ProfileFragment
        extends AbstractBaseFragment {

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;

    private ScrollView mViewContainer;
    private TextView mTvEmail;
    private TextView mTvPersonalSettings;
    private TextView mTvGlucoseSettings;
    private TextView mTvCarbsSettings;
    private TextView mTvInsulinSettings;
    private TextView mTvReminderSettings;

    /**
     * Host activity, set in onAttach; a host that does not implement the interface throws a
     * ClassCastException there.
     */
    private ProfileFragmentListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, so mSharedPreferencesApi is not yet set during onAttach.
        AppUtils.getAppComponent(this).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root attributes that depend on a parent
        // are ignored.
        return inflater.inflate(R.layout.user_profile_fragment, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (ProfileFragmentListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewContainer = (ScrollView) view.findViewById(R.id.container);
        mTvEmail = (TextView) view.findViewById(R.id.tv_email);
        mTvPersonalSettings = (TextView) view.findViewById(R.id.tv_personal_settings);
        mTvGlucoseSettings = (TextView) view.findViewById(R.id.tv_glucose_settings);
        mTvCarbsSettings = (TextView) view.findViewById(R.id.tv_carbs_settings);
        mTvInsulinSettings = (TextView) view.findViewById(R.id.tv_insulin_settings);
        mTvReminderSettings = (TextView) view.findViewById(R.id.tv_reminder_settings);

        // A missing account stops setup here; the cast requires the host to be ProfileActivity,
        // and the early return leaves every row without a click handler.
        Account account = null;
        try {
            account = AuthUtils.getAccount(getActivity());
        } catch (AuthUtils.AccountDoesNotExistException exc) {
            ((ProfileActivity)getActivity()).refresh();
            return;
        }
        // Reached only when getAccount returned without throwing.
        mTvEmail.setText(account.name);

        mTvPersonalSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openPersonalSettings();
            }
        });

        mTvGlucoseSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openGlucoseSettings();
            }
        });

        mTvCarbsSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openCarbsSettings();
            }
        });

        mTvInsulinSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openInsulinSettings();
            }
        });

        mTvReminderSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.openReminderSettings();
            }
        });
    }

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_user_profile_fragment;
    }

    /**
     * Implemented by the host; in ProfileActivity each method adds one settings screen to the back
     * stack.
     */
    public interface ProfileFragmentListener {
        void openPersonalSettings();
        void openGlucoseSettings();
        void openCarbsSettings();
        void openInsulinSettings();
        void openReminderSettings();
    }
}
