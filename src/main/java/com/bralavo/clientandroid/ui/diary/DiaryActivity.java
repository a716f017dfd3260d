/*
 * Hosts the diary screen in a drawer-enabled activity. Once the base class calls onCheckDone, it
 * puts a DiaryFragment into fragment_container unless one is already attached. Search and view
 * intents push a tag-filtered DiaryFragment onto the back stack. It also gives its fragments the
 * injected locale, shared-preferences and data APIs, and caches one ValuesExtractor per
 * ParameterType, emptying the cache when a profile preference changes. The search tag is kept
 * across recreation through the saved-instance bundle, and back-stack changes and the Up button
 * recompute whether the drawer menu is enabled.
 */
package com.bralavo.clientandroid.ui.diary;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.bralavo.clientandroid.ui.ValuesExtractorProvider;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;
import com.bralavo.clientandroid.ui.dashboard.AbstractDrawerSupportActivity;
import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class DiaryActivity extends AbstractDrawerSupportActivity implements

ContextDataProvider, ValuesExtractorProvider

{
	public static final int sCreateOrUpdateRequestCode = 1;
	private static final String sSearchTagBundleKey = "searchTag";

	private String mSearchTag;

	/**
	 * Set by onAttachFragment whenever a DiaryFragment attaches, including one restored by the
	 * FragmentManager after recreation, so onCheckDone does not add a second one.
	 */
	private boolean mShown = false;

	@Inject
	Locale mLocale;

	@Inject
	SharedPreferencesApi mSharedPreferencesApi;

	@Inject
	DataApi mDataApi;

	/**
	 * Filled lazily by provideValuesExtractor and emptied by the preference listener below.
	 */
	private Map<ParameterType, ValuesExtractor> mValuesExtractorByParameterTypeMap = Maps.newHashMap();

	private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			// Only keys recognised as profile constants empty the cache; other preference changes
			// keep the cached extractors.
			if (Constants.ProfileConstants.isProfileConstant(key))
			{
				mValuesExtractorByParameterTypeMap.clear();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The injected fields are null until this call, so anything that uses them must run after
		// it.
		AppUtils.getAppComponent(this).inject(this);

		if (savedInstanceState != null && savedInstanceState.containsKey(sSearchTagBundleKey))
		{
			this.mSearchTag = savedInstanceState.getString(sSearchTagBundleKey);
		}
		// Both listeners are registered here and removed in onDestroy, keeping the two calls
		// paired.
		mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
		getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
		mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
	}

	@Override
	protected void onCheckDone()
	{
		if (!mShown)
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DiaryFragment())
					.commit();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		if (fragment instanceof DiaryFragment)
		{
			this.mShown = true;
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (this.mSearchTag != null)
			outState.putString(sSearchTagBundleKey, this.mSearchTag);
	}

	private void refreshBackButton()
	{
		// The menu is enabled when exactly one fragment is present or the back stack is empty. For
		// example, after one search push the back stack count is 1, so the menu is enabled only if
		// the fragment list has size 1. A null fragment list disables it.
		setMenuEnabled(getSupportFragmentManager().getFragments() != null
				&& (getSupportFragmentManager().getFragments().size() == 1 || getSupportFragmentManager()
						.getBackStackEntryCount() == 0));
	}

	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener()
	{
		@Override
		public void onBackStackChanged()
		{
			refreshBackButton();
		}
	};

	@Override
	protected void onNewIntent(final Intent intent)
	{
		// ACTION_SEARCH takes the query extra and ACTION_VIEW the data string; any other action
		// keeps the previous tag, and if that tag is set a filtered fragment is still pushed.
		if (StringUtils.equals(Intent.ACTION_SEARCH, intent.getAction()))
			this.mSearchTag = intent.getStringExtra(SearchManager.QUERY);
		else if (StringUtils.equals(Intent.ACTION_VIEW, intent.getAction()))
			this.mSearchTag = intent.getDataString();
		// Adding to the back stack lets Back or Up return to the previous list.
		if (this.mSearchTag != null)
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new DiaryFragment(this.mSearchTag)).addToBackStack(null)
					.commitAllowingStateLoss();
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			boolean handled = false;

			// popBackStackImmediate returns false when there is nothing to pop, and only then does
			// the drawer base class handle Up.
			if (!getSupportFragmentManager().popBackStackImmediate())
				handled = super.onOptionsItemSelected(item);
			else
				handled = true;
			
			refreshBackButton();
			return handled;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public Locale provideLocale()
	{
		return mLocale;
	}

	@Override
	public SharedPreferencesApi provideSharedPreferencesApi()
	{
		return mSharedPreferencesApi;
	}

	@Override
	public DataApi provideDataApi()
	{
		return mDataApi;
	}

	@Override
	public ValuesExtractor provideValuesExtractor(ParameterType parameterType)
	{
		// A missing entry and a stored null look the same here, so a null extractor is rebuilt on
		// every call.
		ValuesExtractor valuesExtractor = mValuesExtractorByParameterTypeMap.get(parameterType);
		if (valuesExtractor == null)
		{
			valuesExtractor = DiaryUtils.getValueExtractorForParameter(parameterType, mDataApi, mSharedPreferencesApi,
					this);
			mValuesExtractorByParameterTypeMap.put(parameterType, valuesExtractor);
		}
		return valuesExtractor;
	}
}
