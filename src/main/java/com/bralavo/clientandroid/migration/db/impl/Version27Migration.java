package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;

/**
 * Creates the Insulin table, which the version 31 migration alters, so this one must run earlier.
 */
public class Version27Migration extends AbstractDBMigration {

    public Version27Migration(DataApi dataApi) {
        super(dataApi);
    }

    @Override
    public void migrate() throws MigrationException {
        mDataApi.createTable(Insulin.class);
    }

    @Override
    public DatabaseVersion getDatabaseVersion() {
        return DatabaseVersion.VERSION_27;
    }
}
