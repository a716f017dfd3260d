/*
 * Implements DataApi over ORMLite by holding one DAO per entity, all created once from the same
 * connection source in the constructor. Every method wraps its DAO, query-builder or TableUtils
 * calls in a try block. That block turns any SQLException into a logged DataApiRuntimeException
 * that carries the cause, so callers never handle checked exceptions. The diary list and count
 * queries named Valid keep only rows whose valid column is true, and the ordered ones sort by the
 * UTC date-time column. Ads are filtered by expiry against the current UTC time, and replaceAds is
 * the only method that groups its writes into a transaction itself.
 */
package com.bralavo.clientandroid.db;

import android.util.Log;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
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
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DataApiImpl implements DataApi {
    /**
     * Log tag shared by every error message written from this class.
     */
    private static final String sTag = DataApi.class.getSimpleName();

    /**
     * Kept for TableUtils and TransactionManager, which work on the connection as a whole rather
     * than through a single DAO.
     */
    private ConnectionSource mConnectionSource;
    private Dao<Parameter, Integer> mParameterDao;
    private Dao<MeasureUnit, Integer> mMeasureUnitDao;
    private Dao<SyncInfo, Integer> mSyncInfoDao;
    private Dao<Country, Integer> mCountryDao;
    private Dao<City, Integer> mCityDao;
    private Dao<Food, Integer> mFoodDao;
    private Dao<FoodPortion, Integer> mFoodPortionDao;
    private Dao<CalcInsulinFactor, Integer> mCalcInsulinFactorsDao;
    private Dao<StarredCourse, Integer> mStarredCourseDao;
    private Dao<Insulin, Integer> mInsulinDao;
    private Dao<DiaryRecord, Integer> mDiaryRecordsDao;
    private Dao<Ads, Integer> mAdsDao;

    /**
     * All DAOs are built eagerly, so later calls only run queries; a failure on any one aborts
     * construction, and inside DBHelper that means the helper itself cannot be constructed.
     */
    public DataApiImpl(ConnectionSource connectionSource) {
        this.mConnectionSource = connectionSource;
        try {
            mParameterDao = DaoManager.createDao(connectionSource, Parameter.class);
            mMeasureUnitDao = DaoManager.createDao(connectionSource, MeasureUnit.class);
            mSyncInfoDao = DaoManager.createDao(connectionSource, SyncInfo.class);
            mCountryDao = DaoManager.createDao(connectionSource, Country.class);
            mCityDao = DaoManager.createDao(connectionSource, City.class);
            mFoodDao = DaoManager.createDao(connectionSource, Food.class);
            mFoodPortionDao = DaoManager.createDao(connectionSource, FoodPortion.class);
            mCalcInsulinFactorsDao = DaoManager.createDao(connectionSource, CalcInsulinFactor.class);
            mStarredCourseDao = DaoManager.createDao(connectionSource, StarredCourse.class);
            mInsulinDao = DaoManager.createDao(connectionSource, Insulin.class);
            mDiaryRecordsDao = DaoManager.createDao(connectionSource, DiaryRecord.class);
            mAdsDao = DaoManager.createDao(connectionSource, Ads.class);
        } catch (SQLException e) {
            Log.e(sTag, "Error creating DAOs", e);
            throw new DataApiRuntimeException("Error creating DAOs", e);
        }
    }

    @Override
    public void executeInsulinSchemaUpdate(String updateQuery) {
        try {
            // The statement is run exactly as given; the insulin DAO only supplies the connection,
            // so nothing limits it to the insulin table.
            mInsulinDao.executeRaw(updateQuery);
        } catch (SQLException e) {
            String errorMsg = "Error executing update for insulin schema: " + updateQuery;
            Log.e(sTag, errorMsg, e);
            throw new DataApiRuntimeException(errorMsg, e);
        }
    }

    @Override
    public void createTable(Class<?> cls) {
        try {
            // This is the plain createTable variant rather than the if-not-exists one, so a table
            // that already exists makes this call fail.
            TableUtils.createTable(mConnectionSource, cls);
        } catch (SQLException e) {
            Log.e(sTag, "Error creating table", e);
            throw new DataApiRuntimeException("Error creating table", e);
        }
    }

    @Override
    public void dropTable(Class<?> cls) {
        try {
            // The true flag tells ORMLite to ignore errors from the drop, for example a table that
            // does not exist, instead of throwing.
            TableUtils.dropTable(mConnectionSource, cls, true);
        } catch (SQLException e) {
            Log.e(sTag, "Error dropping table", e);
            throw new DataApiRuntimeException("Error dropping table", e);
        }
    }

    @Override
    public Parameter getParameterByName(String name) {
        try {
            // Returns the first matching row, or null when no parameter has that name; if several
            // rows share the name, only one is returned.
            return mParameterDao.queryBuilder().where().eq(Parameter.sNameColumn, name).queryForFirst();
        } catch (SQLException e) {
            Log.e(sTag, "Error querying parameter by name", e);
            throw new DataApiRuntimeException("Error querying parameter by name", e);
        }
    }

    @Override
    public MeasureUnit getMeasureUnit(int id) {
        try {
            // queryForId returns null when no row has this id.
            return mMeasureUnitDao.queryForId(id);
        } catch (SQLException e) {
            Log.e(sTag, "Error querying measure unit by id", e);
            throw new DataApiRuntimeException("Error querying measure unit by id", e);
        }
    }

    @Override
    public SyncInfo getSyncInfoByTaskName(String name) {
        try {
            // Returns the first row for this task name, or null when there is none.
            return mSyncInfoDao.queryBuilder().where().eq(SyncInfo.sSyncTaskNameColumn, name).queryForFirst();
        } catch (SQLException e) {
            Log.e(sTag, "Error querying sync info by task name", e);
            throw new DataApiRuntimeException("Error querying sync info by task name", e);
        }
    }

    @Override
    public List<SyncInfo> getSyncInfoList() {
        try {
            // queryForAll gives an empty list, not null, for an empty table.
            return mSyncInfoDao.queryForAll();
        } catch (SQLException e) {
            Log.e(sTag, "Error querying sync info list", e);
            throw new DataApiRuntimeException("Error querying sync info list", e);
        }
    }

    @Override
    public void deleteSyncInfo(SyncInfo syncInfo) {
        try {
            // Deletes by the object's id; the count of removed rows is ignored, so deleting a row
            // that is already gone does not raise an error.
            mSyncInfoDao.delete(syncInfo);
        } catch (SQLException e) {
            Log.e(sTag, "Error deleting sync info", e);
            throw new DataApiRuntimeException("Error deleting sync info", e);
        }
    }

    @Override
    public void saveAds(Ads ads) {
        try {
            // createOrUpdate inserts when the object's id is unset or has no matching row, and
            // otherwise updates that row.
            mAdsDao.createOrUpdate(ads);
        } catch (SQLException e) {
            Log.e(sTag, "Error persisting ads", e);
            throw new DataApiRuntimeException("Error persisting ads", e);
        }
    }

    @Override
    public Insulin getInsulin(int insulinId) {
        try {
            return mInsulinDao.queryForId(insulinId);
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching insulin by id", e);
            throw new DataApiRuntimeException("Error fetching insulin by id", e);
        }
    }

    @Override
    public void deleteAllData() {
        try {
            // Rows are cleared table by table without a surrounding transaction, so a failure part
            // way leaves the earlier tables already emptied; the tables themselves are kept.
            mParameterDao.deleteBuilder().delete();
            mMeasureUnitDao.deleteBuilder().delete();
            mSyncInfoDao.deleteBuilder().delete();
            mCountryDao.deleteBuilder().delete();
            mCityDao.deleteBuilder().delete();
            mFoodDao.deleteBuilder().delete();
            mFoodPortionDao.deleteBuilder().delete();
            mCalcInsulinFactorsDao.deleteBuilder().delete();
            mStarredCourseDao.deleteBuilder().delete();
            mInsulinDao.deleteBuilder().delete();
            mDiaryRecordsDao.deleteBuilder().delete();
        } catch (SQLException e) {
            Log.e(sTag, "Error deleting data", e);
            throw new DataApiRuntimeException("Error deleting data", e);
        }
    }

    @Override
    public void callInTransaction(Callable<Boolean> callable) {
        try {
            // ORMLite commits when the callable returns normally and rolls back when it throws.
            TransactionManager.callInTransaction(mConnectionSource, callable);
        } catch (SQLException e) {
            Log.e(sTag, "Error calling transaction", e);
            throw new DataApiRuntimeException("Error calling transaction", e);
        }
    }

    @Override
    public void saveDiaryRecord(DiaryRecord diaryRecord) {
        try {
            // Inserts a new record or overwrites the stored one with the same id.
            mDiaryRecordsDao.createOrUpdate(diaryRecord);
        } catch (SQLException e) {
            Log.e(sTag, "Error saving diary record", e);
            throw new DataApiRuntimeException("Error saving diary record", e);
        }
    }

    @Override
    public DiaryRecord getDiaryRecordByExtId(long extId) {
        try {
            // Returns the first record whose ext id column equals extId, or null when none
            // matches.
            QueryBuilder<DiaryRecord, Integer> extIdQueryBuilder = mDiaryRecordsDao.queryBuilder();
            extIdQueryBuilder.where().eq(DiaryRecord.sExtIdColumn, extId);
            return extIdQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching diary record by ext id", e);
            throw new DataApiRuntimeException("Error fetching diary record by ext id", e);
        }
    }

    @Override
    public List<DiaryRecord> getAllValidDiaryRecords(boolean isOrderAscending) {
        try {
            // Sorts by UTC date-time, ascending when the flag is true and descending otherwise,
            // and keeps only valid rows; an empty result gives an empty list.
            return mDiaryRecordsDao.queryBuilder()
                    .orderBy(DiaryRecord.sUtcDateTimeColumn, isOrderAscending)
                    .where().eq(DiaryRecord.sValidColumn, true).query();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching all diary records", e);
            throw new DataApiRuntimeException("Error fetching all diary records", e);
        }
    }

    @Override
    public List<DiaryRecord> getNotSyncedDiaryRecords() {
        try {
            // Unlike the Valid queries, this one does not filter on the valid column, so unsynced
            // records are returned whatever their validity.
            return mDiaryRecordsDao.queryBuilder()
                    .where().eq(DiaryRecord.sSyncedColumn, false)
                    .query();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching synced diary records", e);
            throw new DataApiRuntimeException("Error fetching synced diary records", e);
        }
    }

    @Override
    public List<DiaryRecord> getValidDiaryRecordsBetweenDates(DateTime startDateTime, DateTime endDateTime,
                                                              boolean isOrderAscending) {
        try {
            // The range is half-open: a record at exactly startDateTime is included and one at
            // exactly endDateTime is not. Consecutive ranges such as day 1 start to day 2 start
            // and day 2 start to day 3 start therefore never return the same record twice, and a
            // start equal to or after the end returns an empty list.
            return mDiaryRecordsDao.queryBuilder()
                    .orderBy(DiaryRecord.sUtcDateTimeColumn, isOrderAscending)
                    .where().ge(DiaryRecord.sUtcDateTimeColumn, startDateTime).and().lt(DiaryRecord.sUtcDateTimeColumn, endDateTime)
                    .and().eq(DiaryRecord.sValidColumn, true).query();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching diary records by dates", e);
            throw new DataApiRuntimeException("Error fetching diary records by dates", e);
        }
    }

    @Override
    public boolean hasValidDiaryRecords() {
        try {
            // Counts in SQL rather than loading rows, and any count above zero gives true.
            return mDiaryRecordsDao.queryBuilder()
                    .where().eq(DiaryRecord.sValidColumn, true)
                    .countOf() > 0;
        } catch (SQLException e) {
            Log.e(sTag, "Error checking valid diary record", e);
            throw new DataApiRuntimeException("Error checking valid diary record", e);
        }
    }

    @Override
    public List<DiaryRecord> getValidDiaryRecordsWithNote() {
        try {
            // Both conditions must hold, so valid records whose note column is SQL NULL are left
            // out.
            return mDiaryRecordsDao.queryBuilder()
                    .where().eq(DiaryRecord.sValidColumn, true).and().isNotNull(DiaryRecord.sNoteColumn)
                    .query();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching diary records with note", e);
            throw new DataApiRuntimeException("Error fetching diary records with note", e);
        }
    }

    @Override
    public List<MeasureUnit> getAllMeasureUnits() {
        try {
            // Returns an empty list when the table has no rows.
            return mMeasureUnitDao.queryForAll();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching all measure units", e);
            throw new DataApiRuntimeException("Error fetching all measure units", e);
        }
    }

    @Override
    public void saveInsulin(Insulin insulin) {
        try {
            // Inserts or updates by id, the same as the other save methods.
            mInsulinDao.createOrUpdate(insulin);
        } catch (SQLException e) {
            Log.e(sTag, "Error saving insulin", e);
            throw new DataApiRuntimeException("Error saving insulin", e);
        }
    }

    @Override
    public void saveParameter(Parameter parameter) {
        try {
            mParameterDao.createOrUpdate(parameter);
        } catch (SQLException e) {
            Log.e(sTag, "Error saving parameter", e);
            throw new DataApiRuntimeException("Error saving parameter", e);
        }
    }

    @Override
    public void saveMeasureUnit(MeasureUnit measureUnit) {
        try {
            mMeasureUnitDao.createOrUpdate(measureUnit);
        } catch (SQLException e) {
            Log.e(sTag, "Error saving measure unit", e);
            throw new DataApiRuntimeException("Error saving measure unit", e);
        }
    }

    @Override
    public DiaryRecord getDiaryRecord(int recordId) {
        try {
            // Returns null when no diary record has this id.
            return mDiaryRecordsDao.queryForId(recordId);
        } catch (SQLException e) {
            Log.e(sTag, "Error querying diary record by id", e);
            throw new DataApiRuntimeException("Error querying diary record by id", e);
        }
    }

    @Override
    public List<Insulin> getAllInsulins() {
        try {
            return mInsulinDao.queryForAll();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching all insulins", e);
            throw new DataApiRuntimeException("Error fetching all insulins", e);
        }
    }

    @Override
    public List<Ads> getAds() {
        try {
            // Keeps ads whose expiry is at or after the current UTC time, so an ad that expires
            // exactly now is still returned; expired rows are only filtered out here, not deleted.
            return mAdsDao.queryBuilder()
                    .where().ge(Ads.sExpireDateTimeColumn, DateTimeUtils.newDateTime(DateTimeZone.UTC))
                    .query();
        } catch (SQLException e) {
            Log.e(sTag, "Error fetching all ads", e);
            throw new DataApiRuntimeException("Error fetching all ads", e);
        }
    }

    @Override
    public void replaceAds(final List<Ads> ads) {
        try {
            // The delete and the re-inserts run in one transaction, so if any insert fails the
            // rollback restores the previous ads.
            TransactionManager.callInTransaction(mConnectionSource, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The table has just been emptied, so a plain create is used for each item; an
                    // empty list leaves the ads table empty.
                    mAdsDao.deleteBuilder().delete();
                    for (Ads item : ads) {
                        mAdsDao.create(item);
                    }
                    return true;
                }
            });
        } catch (SQLException e) {
            Log.e(sTag, "Error replacing ads", e);
            throw new DataApiRuntimeException("Error replacing ads", e);
        }
    }
}
