/*
 * Works in two phases through DataApi. Schema changes come first, then sync records are deleted
 * after being looked up by task name. A lookup that finds nothing is skipped rather than treated
 * as an error.
 */
package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.db.dto.SyncInfo;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;

/**
 * Recreates measure unit and parameter tables and resets the
 * parameters sync info and the user's profile sync info.
 */
public class Version30Migration extends AbstractDBMigration {
    public Version30Migration(DataApi dataApi) {
        super(dataApi);
    }

    @Override
    public void migrate() throws MigrationException {
        // DiaryRecord is only created, not dropped first, unlike the two tables that follow.
        mDataApi.createTable(DiaryRecord.class);
        mDataApi.dropTable(MeasureUnit.class);
        mDataApi.createTable(MeasureUnit.class);
        mDataApi.dropTable(Parameter.class);
        mDataApi.createTable(Parameter.class);

        // Sync cleanup runs only after every table step has returned.
        deleteParametersSyncInfo();
        deleteUserProfileSyncInfo();
    }

    /**
     * Looks the record up by its task-name constant and deletes it only when a record exists.
     */
    private void deleteParametersSyncInfo() {
        SyncInfo parametersSyncInfo = mDataApi.getSyncInfoByTaskName(Constants.SyncConstants.sParametersSyncTaskName);
        if (parametersSyncInfo != null) {
            mDataApi.deleteSyncInfo(parametersSyncInfo);
        }
    }

    /**
     * Same lookup-and-delete as above, for the user profile task.
     */
    private void deleteUserProfileSyncInfo() {
        SyncInfo userProfileSyncInfo = mDataApi.getSyncInfoByTaskName(Constants.SyncConstants.sUserProfileSyncTaskName);
        if (userProfileSyncInfo != null) {
            mDataApi.deleteSyncInfo(userProfileSyncInfo);
        }
    }

    @Override
    public DatabaseVersion getDatabaseVersion() {
        return DatabaseVersion.VERSION_30;
    }
}
