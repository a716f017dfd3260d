/*
 * Opens the app's SQLite database through ORMLite, creates its twelve entity tables when the
 * database is first made, and hands version upgrades to a migrator. The constructor builds a
 * single DataApiImpl over the inherited connection source. That one object is served to callers by
 * getDataApi, creates the tables in onCreate and is given to DBMigrator in onUpgrade. The platform
 * calls onCreate when no database exists yet, and onUpgrade when the stored version is below
 * sDatabaseVersion.
 */
package com.bralavo.clientandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bralavo.clientandroid.db.dto.Ads;
import com.bralavo.clientandroid.db.dto.CalcInsulinFactor;
import com.bralavo.clientandroid.db.dto.City;
import com.bralavo.clientandroid.db.dto.Country;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Food;
import com.bralavo.clientandroid.db.dto.FoodPortion;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.db.dto.StarredCourse;
import com.bralavo.clientandroid.db.dto.SyncInfo;
import com.bralavo.clientandroid.migration.MigrationException;
import com.bralavo.clientandroid.migration.db.DBMigrator;
import com.bralavo.clientandroid.migration.db.DatabaseVersion;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String sTag = DBHelper.class.getSimpleName();
    /**
     * The platform compares this code with the version stored in an installed database and runs
     * onUpgrade when the stored one is lower; a fresh install is created directly at this version.
     */
    public static final int sDatabaseVersion = DatabaseVersion.VERSION_32.getCode();
    private static final String sDatabaseName = "diabetes_studio.db";
    private DataApi mDataApi;

    public DBHelper(Context context) {
        super(context, sDatabaseName, null, sDatabaseVersion);
        // connectionSource is the helper's inherited field, filled in by the super constructor, so
        // it is only usable after super returns; a DAO creation failure surfaces here as
        // DataApiRuntimeException.
        mDataApi = new DataApiImpl(connectionSource);
    }

    public DataApi getDataApi() {
        return mDataApi;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created in this listed order; createTable throws DataApiRuntimeException on
        // failure, so one failing table stops the ones after it from being created.
        mDataApi.createTable(Parameter.class);
        mDataApi.createTable(MeasureUnit.class);
        mDataApi.createTable(SyncInfo.class);
        mDataApi.createTable(Country.class);
        mDataApi.createTable(City.class);
        mDataApi.createTable(Food.class);
        mDataApi.createTable(FoodPortion.class);
        mDataApi.createTable(CalcInsulinFactor.class);
        mDataApi.createTable(StarredCourse.class);
        mDataApi.createTable(Insulin.class);
        mDataApi.createTable(DiaryRecord.class);
        mDataApi.createTable(Ads.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // Only the old version is handed to the migrator; newVer is not passed on.
            DBMigrator dbMigrator = new DBMigrator(mDataApi);
            dbMigrator.migrate(oldVer);
        } catch (MigrationException e) {
            Log.e(sTag, "Error migrating database", e);
            // onUpgrade cannot declare checked exceptions, so the migration failure is rethrown
            // unchecked and the database open fails instead of carrying on with a half-migrated
            // schema.
            throw new RuntimeException(e);
        }
    }
}
