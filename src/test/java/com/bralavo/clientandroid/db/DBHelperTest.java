/*
 * Checks a freshly created database. Opening it writable makes DBHelper build its schema, and the
 * test then lists the tables SQLite reports. It next writes one parameter and one measure unit
 * through DataApi inside a transaction and reads them back by name and by id. The second half
 * needs the first, since both saves go into the parameter and measureunit tables.
 */
package com.bralavo.clientandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.server.http.Mappers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void freshDatabaseHoldsEveryTableAndReadsParametersBack() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Set<String> tables = new HashSet<>();
        // Other tables that SQLite keeps may also appear here; that does no harm, because only
        // membership is checked below.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            // Names are lower-cased, so a table created as "MeasureUnit" still matches
            // "measureunit" in the list below.
            tables.add(cursor.getString(0).toLowerCase());
        }
        cursor.close();
        for (String table : new String[]{"parameter", "measureunit", "syncinfo", "country", "city", "food", "foodportion",
                "calcinsulinfactor", "starredcourse", "insulin", "diaryrecord", "ads"}) {
            // The table name is the assertion message, so a failure names the table that is
            // missing.
            assertEquals(table, true, tables.contains(table));
        }

        final DataApi dataApi = dbHelper.getDataApi();
        com.bralavo.clientandroid.server.http.dto.Parameter glucose = new com.bralavo.clientandroid.server.http.dto.Parameter();
        glucose.id = 1;
        glucose.name = "glucose";
        com.bralavo.clientandroid.server.http.dto.MeasureUnit mgDl = new com.bralavo.clientandroid.server.http.dto.MeasureUnit();
        mgDl.id = 2;
        mgDl.name = "mg_dl";
        mgDl.factor = 18;
        mgDl.displayedDecimalPlaces = 0;
        // The server DTOs are mapped to database DTOs, and the unit's parameter is attached after
        // mapping, so the unit refers to the parameter saved in the same transaction.
        final Parameter dbParameter = Mappers.map(glucose);
        final MeasureUnit dbMeasureUnit = Mappers.map(mgDl);
        dbMeasureUnit.setParameter(dbParameter);
        // The parameter is saved before the unit, so the unit's reference points at a row that
        // already exists.
        dataApi.callInTransaction(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dataApi.saveParameter(dbParameter);
                dataApi.saveMeasureUnit(dbMeasureUnit);
                return true;
            }
        });

        assertEquals(1, dataApi.getParameterByName("glucose").getId());
        // A name with no row is expected to give null rather than throw; an unknown id (3) is
        // checked the same way at the end.
        assertNull(dataApi.getParameterByName("food"));
        MeasureUnit readBack = dataApi.getMeasureUnit(2);
        assertEquals("mg_dl", readBack.getName());
        // Delta 0 requires the factor 18 to come back exactly.
        assertEquals(18, readBack.getFactor(), 0);
        // The unit read back by id is expected to carry its parameter with the name filled in.
        assertEquals("glucose", readBack.getParameter().getName());
        assertNull(dataApi.getMeasureUnit(3));
    }
}
