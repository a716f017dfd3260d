/*
 * Migration to version 26 that rebuilds the Food, FoodPortion, CalcInsulinFactor and StarredCourse
 * tables by dropping each of them and creating it again through DataApi.
 */
package com.bralavo.clientandroid.migration.db.impl;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.CalcInsulinFactor;
import com.bralavo.clientandroid.db.dto.Food;
import com.bralavo.clientandroid.db.dto.FoodPortion;
import com.bralavo.clientandroid.db.dto.StarredCourse;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;

public class Version26Migration extends AbstractDBMigration {

    public Version26Migration(DataApi dataApi) {
        super(dataApi);
    }

    @Override
    public void migrate() throws MigrationException {
        // All drops come before any create. When upgrading from below 25, Version25Migration
        // creates these tables just before this runs, so on that path the drops directly follow
        // their creation.
        mDataApi.dropTable(Food.class);
        mDataApi.dropTable(FoodPortion.class);
        mDataApi.dropTable(CalcInsulinFactor.class);
        mDataApi.dropTable(StarredCourse.class);
        mDataApi.createTable(Food.class);
        mDataApi.createTable(FoodPortion.class);
        mDataApi.createTable(CalcInsulinFactor.class);
        mDataApi.createTable(StarredCourse.class);
    }

    @Override
    public DatabaseVersion getDatabaseVersion() {
        return DatabaseVersion.VERSION_26;
    }
}
