/*
 * Migration step for version 21006 that copies every sync info record from the database into
 * shared preferences within one transaction. Each task's last sync date, converted with toUTCTime,
 * goes under a key that SyncUtils builds from the task name, and the diary records task also has
 * its revision stored.
 */
package com.bralavo.clientandroid.migration.application.migrations;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.SyncUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.SyncInfo;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.application.AbstractAppMigration;
import com.bralavo.clientandroid.migration.application.ApplicationVersion;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.sharedpreferences.Transaction;

import java.util.List;

public class Version21006Migration extends AbstractAppMigration
{
	private static final String sTag = Version21006Migration.class.getSimpleName();

	private DataApi mDataApi;
	private SharedPreferencesApi mSharedPreferencesApi;

	public Version21006Migration(DataApi dataApi, SharedPreferencesApi sharedPreferencesApi)
	{
		super(ApplicationVersion.sVersion21006);
		mDataApi = dataApi;
		mSharedPreferencesApi = sharedPreferencesApi;
	}

	@Override
	public void migrate() throws MigrationException
	{
		Transaction transaction = mSharedPreferencesApi.beginTransaction();
		try
		{
			List<SyncInfo> syncInfoList = mDataApi.getSyncInfoList();
			for (SyncInfo syncInfo : syncInfoList)
			{
				transaction.setCustomDateTime(SyncUtils.getSyncFlowLastExecutedTimeKey(syncInfo.getSyncTaskName()), DateTimeUtils.toUTCTime(syncInfo.getLastSyncDate()));
				// The revision is copied only for the diary records task; other tasks get just
				// their date.
				if (Constants.SyncConstants.sDiaryRecordsSyncTaskName.equals(syncInfo.getSyncTaskName()))
				{
					transaction.setCustomLong(Constants.SharedPreferencesConstants.sDiaryRecordsSyncRevision, syncInfo.getRevision());
				}
			}
		}
		finally
		{
			// Committing in finally writes whatever entries were set before a failure, while the
			// exception still reaches the caller and the version stays unrecorded.
			transaction.commit();
		}
	}
}
