/*
 * Checks the rules under diary records without screens: converting between the profile's units and
 * stored values, tag and pair parsing, external ids, and a full records sync against the backend.
 * The sync test signs in with one server record, then adds an unsynced local record and another
 * server-side record. It runs DiaryRecordsSyncFlow built from MainModule's services, then compares
 * the local database, the server JSON and the stored sync revision.
 */
package com.bralavo.clientandroid.ui.editrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.bralavo.clientandroid.DSApplication;
import com.bralavo.clientandroid.HostAccountManager;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.bus.EventBusImpl;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.module.MainModule;
import com.bralavo.clientandroid.server.sync.impl.flows.DiaryRecordsSyncFlow;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl;
import com.bralavo.clientandroid.ui.common.extractors.CarbsValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import retrofit.RestAdapter;

/**
 * The rules records rest on: units, tags, ratio pairs, external ids, the sync with revisions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class RecordRulesTest {

    private final Application mApplication = RuntimeEnvironment.getApplication();

    /**
     * Gives a fresh wrapper over the default preferences. The sync test keeps one instance, so the
     * flow and the final revision read share it.
     */
    private SharedPreferencesApi preferences() {
        return new SharedPreferencesApiImpl(PreferenceManager.getDefaultSharedPreferences(mApplication));
    }

    @Test
    public void valuesConvertBetweenTheProfileUnitAndTheStoredOne() {
        DataApi dataApi = JobTestSupport.localProfile(true);
        DiaryRecord record = DiaryUtils.newDiaryRecord();
        GlucoseValuesExtractor glucose = new GlucoseValuesExtractor(dataApi, preferences(), mApplication);
        // 99 in the profile's unit is stored as 5.5, a factor of 18, and formats back as "99"
        // without decimals.
        glucose.setValueInMeasureUnits(record, 99.0);
        assertEquals(5.5, record.getGlucoseLevel(), 1e-9);
        assertEquals("99", glucose.getFormattedValueInMeasureUnits(record));
        // Zero clears the value instead of storing 0.
        glucose.setValueInMeasureUnits(record, 0.0);
        assertNull(record.getGlucoseLevel());

        CarbsValuesExtractor carbs = new CarbsValuesExtractor(dataApi, preferences(), mApplication);
        // 3.0 in the profile's carbs unit is stored as 36, which is 12 per unit, and reads back as
        // 3.0.
        carbs.setValueInMeasureUnits(record, 3.0);
        assertEquals(36, record.getCarbs(), 1e-9);
        assertEquals(3.0, carbs.getValueInMeasureUnits(record), 1e-9);
    }

    @Test
    public void tagsPairsAndExternalIds() {
        // The tags are compared as sets, so duplicates of #pasta are not checked. The # is dropped
        // from each tag.
        assertEquals(new HashSet<>(Arrays.asList("pasta", "work")), new HashSet<>(DiaryUtils.extractTagsFromNote("lunch #pasta #work #pasta")));
        assertTrue(DiaryUtils.extractTagsFromNote("no tags here").isEmpty());
        // Pairs are int#double separated by semicolons, and the trailing semicolon adds no third
        // pair.
        List<Pair<Integer, Double>> pairs = DiaryUtils.parsePairsFromString("12#1.5;24#2;");
        assertEquals(2, pairs.size());
        assertEquals(12, (int) pairs.get(0).getValue1());
        assertEquals(2.0, pairs.get(1).getValue2(), 0);
        // The first id fills the high 32 bits and the second id the low 32 bits.
        assertEquals(0x0000000300000005L, DiaryUtils.composeExtId(3, 5));
    }

    @Test
    public void recordsSyncPostsLocalOnesFetchesOthersAndKeepsTheRevision() throws Exception {
        JobTestSupport.signedIn("sync@example.org", "secret1", new double[][]{{30, 7.0, 0}});
        DataApi dataApi = new DBHelper(mApplication).getDataApi();
        SharedPreferencesApi preferences = preferences();
        DiaryRecord local = JobTestSupport.record(DateTimeUtils.newDateTime().minusMinutes(5), 6.0, null);
        local.setSynced(false);
        // The first save assigns the local id, which the external id is then built from together
        // with the application id, so the record is saved a second time.
        dataApi.saveDiaryRecord(local);
        local.setExtId(DiaryUtils.composeExtId(preferences.getApplicationId(), local.getId()));
        dataApi.saveDiaryRecord(local);
        // Adds an 8.0 record, 10 minutes old, to the backend from outside this client, so the sync
        // has one record to fetch.
        JobTestSupport.recordsOnBackend("sync@example.org", "secret1", new double[][]{{10, 8.0, 0}});

        MainModule module = new MainModule((DSApplication) mApplication);
        RestAdapter restAdapter = module.restAdapter();
        new DiaryRecordsSyncFlow(module.provideDiaryService(module.provideUsersService(restAdapter), restAdapter),
                mApplication, new EventBusImpl(), dataApi, preferences).sync(true, null);

        // There are three valid records: the signed-in 7.0, the local 6.0 and the fetched 8.0, and
        // none are left unsynced.
        assertEquals(3, dataApi.getAllValidDiaryRecords(true).size());
        assertTrue(dataApi.getNotSyncedDiaryRecords().isEmpty());
        String onServer = JobTestSupport.recordsOnBackend("sync@example.org", "secret1");
        assertTrue(onServer.contains("6.00000") && onServer.contains("7.00000") && onServer.contains("8.00000"));
        // The greedy pattern keeps the last revision number in the response, and the flow must
        // have stored that same value.
        assertEquals(Long.parseLong(onServer.replaceAll(".*\"revision\":(\\d+).*", "$1")), preferences.getDiaryRecordsSyncRevision());
    }
}
