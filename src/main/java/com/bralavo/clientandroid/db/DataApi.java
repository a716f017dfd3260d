/*
 * Declares the persistence operations the app uses for parameters, measure units, sync
 * bookkeeping, insulins, diary records and ads; DataApiImpl backs it with ORMLite DAOs. None of
 * the methods declare checked exceptions, because the implementation reports database failures as
 * DataApiRuntimeException. Most save methods in the implementation insert or update a single row,
 * while replaceAds swaps the whole ads table inside one transaction.
 */
package com.bralavo.clientandroid.db;

import com.bralavo.clientandroid.db.dto.Ads;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.db.dto.SyncInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public interface DataApi {
    void executeInsulinSchemaUpdate(String createQuery);

    void createTable(Class<?> cls);

    void dropTable(Class<?> cls);

    Parameter getParameterByName(String parameterName);

    MeasureUnit getMeasureUnit(int id);

    SyncInfo getSyncInfoByTaskName(String taskName);

    List<SyncInfo> getSyncInfoList();

    void deleteSyncInfo(SyncInfo syncInfo);

    void saveAds(Ads ads);

    Insulin getInsulin(int id);

    void deleteAllData();

    /**
     * The callable runs inside one database transaction, and its Boolean result is not returned to
     * the caller.
     */
    void callInTransaction(Callable<Boolean> callable);

    DiaryRecord getDiaryRecordByExtId(long extId);

    void saveDiaryRecord(DiaryRecord diaryRecord);

    List<DiaryRecord> getAllValidDiaryRecords(boolean ascending);

    List<DiaryRecord> getNotSyncedDiaryRecords();

    List<DiaryRecord> getValidDiaryRecordsBetweenDates(DateTime startDateTime, DateTime endDateTime, boolean ascending);

    boolean hasValidDiaryRecords();

    List<DiaryRecord> getValidDiaryRecordsWithNote();

    List<MeasureUnit> getAllMeasureUnits();

    void saveInsulin(Insulin insulin);

    void saveParameter(Parameter parameter);

    void saveMeasureUnit(MeasureUnit measureUnit);

    DiaryRecord getDiaryRecord(int recordId);

    List<Insulin> getAllInsulins();

    List<Ads> getAds();

    void replaceAds(List<Ads> ads);
}
