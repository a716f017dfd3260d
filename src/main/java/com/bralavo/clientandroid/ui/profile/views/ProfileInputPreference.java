/*
 * Abstract base for profile settings entered in a text field. The constructor inflates the layout,
 * reads the name, the optional summary and the preference key from XML attributes, uses the name
 * as the hint on both the layout and the field, and takes the SharedPreferencesApi from the
 * hosting context. It loads no value itself; subclasses do that after super returns, and they
 * implement reloadValue, which a listener registered on attach calls when the watched key changes.
 */
package com.bralavo.clientandroid.ui.profile.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;

import org.apache.commons.lang3.StringUtils;

public abstract class ProfileInputPreference extends FrameLayout {

    protected TextView mTvSettingSummary;
    protected TextInputLayout mLayout;
    protected TextInputEditText mEtSettingValue;

    protected String mPrefKey;
    protected SharedPreferencesApi mSharedPreferencesApi;

    /**
     * Kept in a field so the same instance can be unregistered; it reacts only to mPrefKey.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            // With no aps_key attribute mPrefKey is null, and StringUtils.equals then matches only
            // a null key.
            if (StringUtils.equals(mPrefKey, s)) {
                reloadValue();
            }
        }
    };

    public ProfileInputPreference(Context context) {
        this(context, null);
    }

    public ProfileInputPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileInputPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hosting context must implement ContextDataProvider; otherwise this cast throws
        // ClassCastException.
        final ContextDataProvider dataProvider = (ContextDataProvider)context;

        inflate(context, R.layout.user_profile_input_preference, this);

        // set default values from the xml
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileInputPreference, defStyleAttr, 0);
        // The summary is optional.
        String settingName = a.getString(R.styleable.ProfileInputPreference_aps_name);
        String summary = a.getString(R.styleable.ProfileInputPreference_aps_summary);
        mPrefKey = a.getString(R.styleable.ProfileInputPreference_aps_key);

        // Recycled only after all three attributes have been read.
        a.recycle();

        // refresh layout from xml values
        mTvSettingSummary = (TextView) findViewById(R.id.tv_setting_summary);
        mLayout = (TextInputLayout) findViewById(R.id.input_layout);
        mEtSettingValue = (TextInputEditText) findViewById(R.id.et_setting_value);

        // The name is set as the hint on both the TextInputLayout and the field itself.
        mLayout.setHint(settingName);
        mEtSettingValue.setHint(settingName);

        // getString yields null when the summary attribute is absent, and GONE then removes the
        // summary from the layout.
        if (summary != null) {
            mTvSettingSummary.setVisibility(View.VISIBLE);
            mTvSettingSummary.setText(summary);
        } else {
            mTvSettingSummary.setVisibility(View.GONE);
        }

        // Set last in the constructor; subclass constructors rely on it being ready once super
        // returns.
        mSharedPreferencesApi = dataProvider.provideSharedPreferencesApi();
    }

    /**
     * Implementations re-read mPrefKey and update the field; the listener calls this only while
     * the view is attached.
     */
    protected abstract void reloadValue();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister call in onDetachedFromWindow, so the listener
        // does not outlive the attached view.
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }
}
