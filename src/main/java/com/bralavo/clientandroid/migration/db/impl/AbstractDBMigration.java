/*
 * Base for migrations that keeps the DataApi they use; subclasses still provide migrate and
 * getDatabaseVersion.
 */
package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.db.DBMigration;

public abstract class AbstractDBMigration implements DBMigration {

    protected DataApi mDataApi;

    public AbstractDBMigration(DataApi dataApi) {
        mDataApi = dataApi;
    }
}
