/*
 * Builds the database file an older app version would have left, then lets the current code open
 * it and checks the result. The file holds the tables up to 26, the insulin table from 27, the
 * diary table from 30, and a sync row with revision 3. The first test goes through dashboard
 * start-up with a signed-in account and old preferences. The other two call the database and
 * application migrators directly to see which steps run for a given stored version or code. Every
 * test writes its file with oldDatabase before any DBHelper opens it.
 */
package com.bralavo.clientandroid.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.DataApiImpl;
import com.bralavo.clientandroid.db.dto.City;
import com.bralavo.clientandroid.db.dto.Country;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.db.dto.SyncInfo;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.migration.db.DBMigrator;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.dashboard.DashboardFragment;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

/**
 * An older install upgrades; and which steps the migrators choose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class UpgradeJobTest {

    private final Application mApplication = RuntimeEnvironment.getApplication();

    /** The tables that the versions up to 26 had, as the app created them. */
    private static final Class<?>[] sTablesUpTo26 = {Parameter.class, MeasureUnit.class, SyncInfo.class, Country.class, City.class,
            com.bralavo.clientandroid.db.dto.Food.class, com.bralavo.clientandroid.db.dto.FoodPortion.class,
            com.bralavo.clientandroid.db.dto.CalcInsulinFactor.class, com.bralavo.clientandroid.db.dto.StarredCourse.class};

    /** The database file as that version of the app left it, filled by the given step. */
    private void oldDatabase(int version, Consumer<DataApi> fill) {
        // The name must be the file DBHelper opens, so that DBHelper upgrades this file instead of
        // creating a new one.
        SQLiteDatabase database = mApplication.openOrCreateDatabase("diabetes_studio.db", Context.MODE_PRIVATE, null);
        AndroidConnectionSource connectionSource = new AndroidConnectionSource(database);
        DataApi dataApi = new DataApiImpl(connectionSource);
        for (Class<?> table : sTablesUpTo26) {
            dataApi.createTable(table);
        }
        // The version-27 insulin table is written as raw SQL, because createTable on today's
        // Insulin class would also build the actionCurve column that the old table lacked.
        if (version >= 27) {
            database.execSQL("CREATE TABLE `insulin` (`id` INTEGER , `name` VARCHAR NOT NULL , `activeHours` DOUBLE PRECISION NOT NULL , "
                    + "`insulinType` VARCHAR NOT NULL , PRIMARY KEY (`id`) )");
        }
        if (version >= 30) {
            dataApi.createTable(DiaryRecord.class);
        }
        // The fill step runs once all tables of that version exist, so it can save diary records
        // and insulin rows.
        fill.accept(dataApi);
        // Every old database gets a diary sync row with revision 3, which the 21006 application
        // step is expected to copy into the preferences; a SQLException is rethrown unchecked, so
        // the helper needs no throws clause.
        try {
            SyncInfo syncInfo = new SyncInfo();
            syncInfo.setSyncTaskName("diary_records_sync_task");
            syncInfo.setLastSyncDate(DateTimeUtils.newDateTime().minusDays(1));
            syncInfo.setRevision(3);
            DaoManager.createDao(connectionSource, SyncInfo.class).create(syncInfo);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
        // The version is set last, to mark the file as written by that release; DBHelper then
        // finds it below 32 and upgrades it, and closing the file first lets DBHelper open it
        // afresh.
        database.setVersion(version);
        database.close();
    }

    /**
     * Each call builds a new wrapper, but all of them read and write the same default shared
     * preferences.
     */
    private SharedPreferencesApi preferences() {
        return new SharedPreferencesApiImpl(PreferenceManager.getDefaultSharedPreferences(mApplication));
    }

    @Test
    public void olderInstallUpgradesKeepingItsRecords() throws Exception {
        // The user exists on the test backend before the device account is added at the end of the
        // setup.
        JobTestSupport.signedUpUser("old@example.org", "secret1", true);
        // A version-30 file with two synced records (external ids 1 and 2), and an insulin row
        // added by raw SQL because this table has no actionCurve column yet.
        oldDatabase(30, dataApi -> {
            for (int i = 1; i <= 2; i++) {
                DiaryRecord record = JobTestSupport.record(DateTimeUtils.newDateTime().minusHours(i), 6.5, 3.0);
                record.setExtId(i);
                record.setSynced(true);
                dataApi.saveDiaryRecord(record);
            }
            dataApi.executeInsulinSchemaUpdate("INSERT INTO insulin (id, name, activeHours, insulinType) VALUES (1, 'Old rapid', 4, 'RAPID')");
        });
        SharedPreferencesApi preferences = preferences();
        preferences.getApplicationId();
        // App code 20003 and an unparseable birth date make the preferences look like an older
        // release's; the upgrade is expected to leave the code at 21006.
        preferences.beginTransaction().setAppVersionCode(20003).setBirthDateRaw("not a date").setTncAccepted(true).setTutorialShown(true).commit();
        JobTestSupport.prepareHost();
        Account account = new Account("old@example.org", "com.bralavo.clientandroid");
        AccountManager.get(mApplication).addAccountExplicitly(account, "secret1", null);
        // A stored token for the account lets the dashboard start signed in.
        AccountManager.get(mApplication).setAuthToken(account, "authtokenType", JobTestSupport.token("old@example.org", "secret1"));

        // Starting the dashboard is what runs the upgrades here; the test waits until the
        // dashboard fragment fills the container before checking anything.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        JobTestSupport.idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);

        DBHelper dbHelper = new DBHelper(mApplication);
        assertEquals(32, dbHelper.getReadableDatabase().getVersion());
        DataApi dataApi = dbHelper.getDataApi();
        // Both synced records have to survive the upgrade from 30 to 32.
        assertEquals(2, dataApi.getAllValidDiaryRecords(true).size());
        // The old insulin row had no curve; after the upgrade it is expected to hold this
        // six-point curve.
        assertEquals("0#0;10#15;25#45;50#75;75#92;100#100", dataApi.getInsulin(1).getActionCurve());
        // The Ads table has to exist; the test accepts it holding either zero rows or one.
        assertTrue(dataApi.getAds().isEmpty() || dataApi.getAds().size() == 1);
        assertEquals(21006, preferences.getAppVersionCode());
    }

    @Test
    public void databaseMigratorRunsTheStepsAfterTheStoredVersion() throws Exception {
        // From 26, every step from 27 to 32 is due.
        oldDatabase(26, dataApi -> { });
        // 27 creates the insulin table without actionCurve, so 31 can add it.
        assertEquals(32, new DBHelper(mApplication).getReadableDatabase().getVersion());
        DataApi dataApi = new DBHelper(mApplication).getDataApi();
        com.bralavo.clientandroid.db.dto.Insulin insulin = new com.bralavo.clientandroid.db.dto.Insulin();
        insulin.setId(5);
        insulin.setName("Rapid");
        insulin.setInsulinType(com.bralavo.clientandroid.db.dto.Insulin.InsulinType.RAPID);
        insulin.setActionCurve("0#0;100#100");
        // Saving and reading back a curve only works if the upgrade added the actionCurve column.
        dataApi.saveInsulin(insulin);
        assertEquals("0#0;100#100", dataApi.getInsulin(5).getActionCurve());

        // The stored version itself is done: 32 runs nothing (its Ads table exists already).
        new DBMigrator(dataApi).migrate(32);

        // A code without its own step starts at the next one: 28 runs 30, 31, 32, not 27 again.
        mApplication.deleteDatabase("diabetes_studio.db");
        // A version-28 file has insulin but no diary table.
        oldDatabase(28, dataApi28 -> { });
        assertEquals(32, new DBHelper(mApplication).getReadableDatabase().getVersion());
        // The query works and returns nothing, which shows step 30 created the diary table the old
        // file lacked.
        assertTrue(new DBHelper(mApplication).getDataApi().getAllValidDiaryRecords(true).isEmpty());
    }

    @Test
    public void applicationMigratorRunsTheStepsAfterTheStoredCode() throws Exception {
        // The database is current, and the preferences hold no app code yet.
        oldDatabase(32, dataApi -> { });
        SharedPreferencesApi preferences = preferences();
        DataApi dataApi = new DBHelper(mApplication).getDataApi();
        ApplicationMigrator migrator = new ApplicationMigrator(mApplication, dataApi, preferences, null);
        // With no stored code, the migrator reports nothing to do, and the code then reads as
        // 21006.
        assertFalse(migrator.checkIfMigrationIsRequired());
        assertEquals(21006, preferences.getAppVersionCode());

        preferences.getApplicationId();
        // Code 21000 is below 21006 only, so only the 21006 step is due.
        preferences.beginTransaction().setAppVersionCode(21000).setBirthDateRaw("not a date").commit();
        assertTrue(migrator.checkIfMigrationIsRequired());
        migrator.migrate();
        // Only 21006 ran: it copied the stored sync state; 20006 would have fixed the date.
        assertEquals(3, preferences.getDiaryRecordsSyncRevision());
        // The bad date survives, which shows that step 20006 did not run.
        assertEquals("not a date", preferences.getBirthDateRaw());
        assertEquals(21006, preferences.getAppVersionCode());
        assertFalse(migrator.checkIfMigrationIsRequired());

        // From 20003, the steps 20006, 21000 and 21006 are all due. The migrator is rebuilt with
        // null as its last argument, and either failure type is caught.
        preferences.beginTransaction().setAppVersionCode(20003).commit();
        migrator = new ApplicationMigrator(mApplication, dataApi, preferences, null);
        try {
            migrator.migrate();
        } catch (NullPointerException | MigrationException e) {
            // 21000 needs the sync, which this migrator was built without; 20006 ran before it.
        }
        // Step 20006 replaced the unparseable date and saved its own code before the next step
        // failed, so the stored code stays at the last step that finished.
        assertEquals("1985/01/01", preferences.getBirthDateRaw());
        assertEquals(20006, preferences.getAppVersionCode());
    }
}
