/*
 * Migration to version 32, the newest listed in DatabaseVersion, which creates the Ads table
 * through DataApi.
 */
package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.Ads;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;

public class Version32Migration extends AbstractDBMigration {

    public Version32Migration(DataApi dataApi) {
        super(dataApi);
    }

    @Override
    public void migrate() throws MigrationException {
        // No drop precedes this call; it runs only for stored codes below 32.
        mDataApi.createTable(Ads.class);
    }

    @Override
    public DatabaseVersion getDatabaseVersion() {
        return DatabaseVersion.VERSION_32;
    }
}
