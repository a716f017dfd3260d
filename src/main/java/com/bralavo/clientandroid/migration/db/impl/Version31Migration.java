/*
 * Migration to version 31 that adds an actionCurve text column to the insulin table through
 * DataApi's insulin schema update call.
 */
package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;

public class Version31Migration extends AbstractDBMigration {

    public Version31Migration(DataApi dataApi) {
        super(dataApi);
    }

    /**
     * A NOT NULL column added to a table that already has rows needs a default, so existing rows
     * get an empty string.
     */
    private static final String sQuery = "ALTER TABLE insulin ADD COLUMN actionCurve TEXT NOT NULL DEFAULT ''";

    @Override
    public void migrate() throws MigrationException {
        mDataApi.executeInsulinSchemaUpdate(sQuery);
    }

    @Override
    public DatabaseVersion getDatabaseVersion() {
        return DatabaseVersion.VERSION_31;
    }
}
