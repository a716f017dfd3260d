/*
 * Upgrades the database from a stored version code by running, oldest first, every registered
 * migration for a version newer than that code. DatabaseVersion supplies the ordered versions and
 * the lookup, and the constructor pairs each version with its migration, all sharing one DataApi.
 * A MigrationException stops the loop, so later versions are not run, and nothing here rolls back
 * the ones already run.
 */
package com.bralavo.clientandroid.migration.db;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.impl.Version25Migration;
import com.bralavo.clientandroid.migration.db.impl.Version26Migration;
import com.bralavo.clientandroid.migration.db.impl.Version27Migration;
import com.bralavo.clientandroid.migration.db.impl.Version30Migration;
import com.bralavo.clientandroid.migration.db.impl.Version31Migration;
import com.bralavo.clientandroid.migration.db.impl.Version32Migration;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class DBMigrator {

    private Map<DatabaseVersion, DBMigration> mMigrationByVersionMap = Maps.newHashMap();

    public DBMigrator(DataApi dataApi) {
        mMigrationByVersionMap.put(DatabaseVersion.VERSION_25, new Version25Migration(dataApi));
        mMigrationByVersionMap.put(DatabaseVersion.VERSION_26, new Version26Migration(dataApi));
        mMigrationByVersionMap.put(DatabaseVersion.VERSION_27, new Version27Migration(dataApi));
        mMigrationByVersionMap.put(DatabaseVersion.VERSION_30, new Version30Migration(dataApi));
        mMigrationByVersionMap.put(DatabaseVersion.VERSION_31, new Version31Migration(dataApi));
        mMigrationByVersionMap.put(DatabaseVersion.VERSION_32, new Version32Migration(dataApi));
    }

    public void migrate(int fromVersion) throws MigrationException {
        List<DatabaseVersion> sequentialDatabaseVersions = DatabaseVersion.getSequentialDatabaseVersions();
        // A code above 32 matches no version and throws NoSuchElementException, not
        // MigrationException.
        DatabaseVersion closestVersionFromVersion = DatabaseVersion.findClosestVersionByCode(fromVersion);
        int indexOfMigrationToStart = sequentialDatabaseVersions.indexOf(closestVersionFromVersion);
        // An exact match means that version is already applied, so the loop starts after it. For
        // 27 it starts at index 3 and runs 30, 31 and 32. For 28 it finds VERSION_30 at index 3,
        // keeps that index and runs the same three. For 32 it runs nothing.
        if (closestVersionFromVersion.getCode() == fromVersion) {
            indexOfMigrationToStart++;
        }
        for (int i = indexOfMigrationToStart; i < sequentialDatabaseVersions.size(); i++) {
            applyMigration(sequentialDatabaseVersions.get(i));
        }
    }

    private void applyMigration(DatabaseVersion databaseVersion) throws MigrationException {
        DBMigration dbMigration = mMigrationByVersionMap.get(databaseVersion);
        if (dbMigration != null) {
            dbMigration.migrate();
        }
    }
}
