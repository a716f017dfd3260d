/*
 * Decides whether stored data predates the newest ApplicationVersion and, if so, runs each later
 * version's migration in ascending order. The stored version code in shared preferences is the
 * shared state: checkIfMigrationIsRequired reads it or seeds it on first start, migrate picks its
 * starting point from it, and applyMigration advances it after each step. migrate is meant to run
 * only after checkIfMigrationIsRequired returns true.
 */
package com.bralavo.clientandroid.migration.application;

import android.content.Context;
import android.util.Log;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.application.migrations.Version20000Migration;
import com.bralavo.clientandroid.migration.application.migrations.Version20006Migration;
import com.bralavo.clientandroid.migration.application.migrations.Version21000Migration;
import com.bralavo.clientandroid.migration.application.migrations.Version21006Migration;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class ApplicationMigrator
{
	private static final String sTag = ApplicationMigrator.class.getSimpleName();

	private Context mContext;
	private SharedPreferencesApi mSharedPreferencesApi;
	/**
	 * One step per version; a version with no entry here is still recorded as reached by
	 * applyMigration.
	 */
	private Map<ApplicationVersion, AbstractAppMigration> mApplicationVersionAbstractAppMigrationHashMap = Maps.newHashMap();

	public ApplicationMigrator(Context context, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi, SyncApi syncApi)
	{
		mContext = context;
		mSharedPreferencesApi = sharedPreferencesApi;
		mApplicationVersionAbstractAppMigrationHashMap.put(ApplicationVersion.sVersion20000, new Version20000Migration(dataApi));
		mApplicationVersionAbstractAppMigrationHashMap.put(ApplicationVersion.sVersion20006, new Version20006Migration(sharedPreferencesApi));
		mApplicationVersionAbstractAppMigrationHashMap.put(ApplicationVersion.sVersion21000, new Version21000Migration(syncApi));
		mApplicationVersionAbstractAppMigrationHashMap.put(ApplicationVersion.sVersion21006, new Version21006Migration(dataApi, sharedPreferencesApi));
	}

	private int getLastAppVersionCode()
	{
		return mSharedPreferencesApi.getAppVersionCode();
	}

	private boolean isFirstStart()
	{
		return !mSharedPreferencesApi.hasKey(Constants.SharedPreferencesConstants.sApplicationIdSetting);
	}

	public boolean checkIfMigrationIsRequired()
	{
		int appVersionCode = getLastAppVersionCode();
		// Zero means no version is stored. When there is also no application id setting, it is
		// treated as a fresh install and just stamped with the current version; otherwise the data
		// needs every migration.
		if (appVersionCode == 0)
		{
			if (isFirstStart())
			{
				updateApplicationVersionNameAndCode(AppUtils.getAppVersionName(mContext), AppUtils.getAppVersionCode(mContext));
				return false;
			}
			else return true;
		}
		else
		{
			List<ApplicationVersion> applicationSequentialCodes = ApplicationVersion.getApplicationSequentialCodes();
			ApplicationVersion applicationVersion = applicationSequentialCodes.get(applicationSequentialCodes.size() - 1);
			// Migration is needed only while the stored code is below the last, highest entry;
			// e.g. stored 20006 against last 21006 returns true.
			return appVersionCode < applicationVersion.getCode();
		}
	}

	public void migrate() throws MigrationException
	{
		Log.i(sTag, "Starting migrations");

		int appVersionCode = getLastAppVersionCode();
		List<ApplicationVersion> applicationSequentialCodes = ApplicationVersion.getApplicationSequentialCodes();
		// Iterables.find throws NoSuchElementException if no version reaches the stored code, so
		// this relies on that code being below the last version.
		ApplicationVersion sameOrNextVersionByCode = ApplicationVersion.findSameOrNextVersionByCode(appVersionCode);
		int firstMigrationIndex = applicationSequentialCodes.indexOf(sameOrNextVersionByCode);
		// The stored version has already been migrated, so start from the next one
		if (sameOrNextVersionByCode.getCode() == appVersionCode) ++firstMigrationIndex;

		Log.i(sTag, "Last App version code is " + appVersionCode + ". Migrations will be started from version " + sameOrNextVersionByCode + ".");

		// Examples: stored 20006 matches index 1, so the loop starts at 2 and runs 21000 and
		// 21006; stored 20003 finds 20006 at index 1 with no skip and runs three steps; stored 0
		// runs all four.
		for (int i = firstMigrationIndex; i < applicationSequentialCodes.size(); ++i)
		{
			ApplicationVersion applicationVersion = applicationSequentialCodes.get(i);
			applyMigration(applicationVersion);
		}
	}

	private void updateApplicationVersionNameAndCode(String appVersionName, int appVersionCode)
	{
		mSharedPreferencesApi.beginTransaction().
				setAppVersion(appVersionName).
				setAppVersionCode(appVersionCode).
				commit();
	}

	private void applyMigration(ApplicationVersion applicationVersion) throws MigrationException
	{
		AbstractAppMigration appMigration = mApplicationVersionAbstractAppMigrationHashMap.get(applicationVersion);
		if (appMigration != null)
		{
			appMigration.migrate();
		}
		// Recording each version right after its step means a later failure leaves earlier steps
		// marked done, so the next run resumes at the failed version.
		updateApplicationVersionNameAndCode(applicationVersion.getName(), applicationVersion.getCode());
	}
}
