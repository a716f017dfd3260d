/*
 * Migration step for version 21000 that runs the insulin sync and then the user profile sync
 * through SyncApi, each with the flag true.
 */
package com.bralavo.clientandroid.migration.application.migrations;

import android.util.Log;

import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.application.AbstractAppMigration;
import com.bralavo.clientandroid.migration.application.ApplicationVersion;
import com.bralavo.clientandroid.server.sync.SyncApi;

public class Version21000Migration extends AbstractAppMigration
{
	private static final String sTag = Version21000Migration.class.getSimpleName();

	private SyncApi mSyncApi;

	public Version21000Migration(SyncApi syncApi)
	{
		super(ApplicationVersion.sVersion21000);
		mSyncApi = syncApi;
	}

	@Override
	public void migrate() throws MigrationException
	{
		Log.i(sTag, String.format("Applying version %s migration", ApplicationVersion.sVersion21000.getName()));

		try
		{
			mSyncApi.syncInsulins(true);
			mSyncApi.syncUserProfile(true);
		}
		catch (Exception e)
		{
			Log.e(sTag, String.format("Error applying %s migration", ApplicationVersion.sVersion21000.getName()));
			throw new MigrationException(e);
		}

		Log.i(sTag, String.format("%s migration has been successfully applied", ApplicationVersion.sVersion21000.getName()));
	}
}
