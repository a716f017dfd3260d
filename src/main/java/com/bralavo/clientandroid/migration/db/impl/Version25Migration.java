/*
 * Migration to version 25 that creates the Food, FoodPortion, CalcInsulinFactor and StarredCourse
 * tables through DataApi.
 */
package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.CalcInsulinFactor;
import com.bralavo.clientandroid.db.dto.Food;
import com.bralavo.clientandroid.db.dto.FoodPortion;
import com.bralavo.clientandroid.db.dto.StarredCourse;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;

public class Version25Migration extends AbstractDBMigration {

    public Version25Migration(DataApi dataApi) {
        super(dataApi);
    }

    @Override
    public void migrate() throws MigrationException {
        // No drop precedes these calls; DBMigrator reaches this migration only when the stored
        // code is below 25.
        mDataApi.createTable(Food.class);
        mDataApi.createTable(FoodPortion.class);
        mDataApi.createTable(CalcInsulinFactor.class);
        mDataApi.createTable(StarredCourse.class);
    }

    @Override
    public DatabaseVersion getDatabaseVersion() {
        return DatabaseVersion.VERSION_25;
    }
}
