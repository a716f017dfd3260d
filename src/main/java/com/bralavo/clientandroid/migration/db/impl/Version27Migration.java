/*
 * Migration to version 27 that hands a fixed CREATE TABLE statement for the insulin table to
 * DataApi's insulin schema update call, instead of deriving the table from an entity class.
 */
package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;

public class Version27Migration extends AbstractDBMigration {

    /**
     * The Insulin table as version 27 had it, without actionCurve, which version 31 adds.
     */
    private static final String sQuery = "CREATE TABLE `insulin` (`id` INTEGER , `name` VARCHAR NOT NULL , "
            + "`activeHours` DOUBLE PRECISION NOT NULL , `insulinType` VARCHAR NOT NULL , PRIMARY KEY (`id`) )";

    public Version27Migration(DataApi dataApi) {
        super(dataApi);
    }

    @Override
    public void migrate() throws MigrationException {
        // Reached only when the stored code is below 27, so this statement runs at most once per
        // upgrade.
        mDataApi.executeInsulinSchemaUpdate(sQuery);
    }

    @Override
    public DatabaseVersion getDatabaseVersion() {
        return DatabaseVersion.VERSION_27;
    }
}
