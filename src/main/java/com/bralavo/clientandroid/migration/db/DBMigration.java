package com.bralavo.clientandroid.migration.db;

import com.bralavo.clientandroid.migration.MigrationException;

/**
 * This interface must be implemented by classes that
 * count as database version migrations.
 */
public interface DBMigration {

    /**
     * Migrates application database to the version, associated
     * with DBMigration implementation.
     */
    public void migrate() throws MigrationException;

    /**
     * The version the database is at once migrate() has completed; each implementation returns one
     * fixed constant.
     */
    public DatabaseVersion getDatabaseVersion();
}
