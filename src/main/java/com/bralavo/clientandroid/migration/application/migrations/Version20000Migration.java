/*
 * Migration step for version 20000 that removes the stored sync info records of the parameters and
 * user profile sync tasks through DataApi, one task after the other.
 */
package com.bralavo.clientandroid.migration.application.migrations;

import android.util.Log;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.SyncInfo;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.application.AbstractAppMigration;
import com.bralavo.clientandroid.migration.application.ApplicationVersion;

public class Version20000Migration extends AbstractAppMigration
{

	private static final String sTag = Version20000Migration.class.getSimpleName();

	private DataApi mDataApi;

	public Version20000Migration(DataApi dataApi)
	{
		super(ApplicationVersion.sVersion20000);
		mDataApi = dataApi;
	}

	@Override
	public void migrate() throws MigrationException
	{
		Log.i(sTag, "Starting version 20000 migration");

		deleteParametersSyncInfo();
		deleteUserProfileSyncInfo();

		Log.i(sTag, "Version 20000 migration has benn successfully completed");
	}

	private void deleteParametersSyncInfo()
	{
		// The lookup is by the task name constant, so only the record stored under that name is
		// removed.
		SyncInfo syncInfo = mDataApi.getSyncInfoByTaskName(Constants.SyncConstants.sParametersSyncTaskName);
		// A task with no record is skipped, so running the step again after both are gone does
		// nothing.
		if (syncInfo != null)
		{
			mDataApi.deleteSyncInfo(syncInfo);
		}
	}

	private void deleteUserProfileSyncInfo()
	{
		SyncInfo syncInfo = mDataApi.getSyncInfoByTaskName(Constants.SyncConstants.sUserProfileSyncTaskName);
		if (syncInfo != null)
		{
			mDataApi.deleteSyncInfo(syncInfo);
		}
	}
}
