/*
 * Two-way sync of diary records, tracked by a server revision number kept in preferences. doSync
 * first pulls changes since the stored revision, then pushes locally unsynced records tagged with
 * that revision, and pulls again after a push. Pulled records are saved as synced together with
 * the new revision, their reminders are rescheduled, and a DiaryRecordsUpdateEvent is posted. A
 * class-wide lock serializes runs.
 */
package com.bralavo.clientandroid.server.sync.impl.flows;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.Mappers;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.retrofit.DiaryServiceApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.reminders.ReminderHelper;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;

public class DiaryRecordsSyncFlow extends AbstractSyncFlow {

    private final static String sTag = "DiaryRecordsSyncTask";
    private final static Object sLock = new Object();

    private DiaryService mDiaryService;
    private Context mContext;
    private EventBus mBus;
    private DataApi mDataApi;

    public DiaryRecordsSyncFlow(
            DiaryService diaryService,
            Context context,
            EventBus bus,
            DataApi dataApi,
            SharedPreferencesApi sharedPreferencesApi) {

        super(sharedPreferencesApi);

        this.mDiaryService = diaryService;
        mContext = context;
        mBus = bus;
        mDataApi = dataApi;
    }

    @Override
    protected void doSync(Bundle params) throws Exception {

        synchronized (sLock) {
            Log.i(sTag, "Diary records sync started");

            // Pulling first moves the stored revision forward, so the push below sends the latest
            // revision this client has.
            fetchDiaryRecords();

            final List<DiaryRecord> notSyncedDiaryRecords = mDataApi.getNotSyncedDiaryRecords();

            if (!notSyncedDiaryRecords.isEmpty()) {
                List<com.bralavo.clientandroid.server.http.dto.DiaryRecord> diaryRecords = Lists.newArrayList();

                for (DiaryRecord record : notSyncedDiaryRecords) {
                    diaryRecords.add(Mappers.map(record));
                }

                DiaryServiceApi.PostDiaryRecordsRequest request = new DiaryServiceApi.PostDiaryRecordsRequest();
                request.data.records = diaryRecords;
                // This is the revision that fetchDiaryRecords stored just above.
                request.data.revision = mSharedPreferencesApi.getDiaryRecordsSyncRevision();

                try {
                    mDiaryService.postDiaryRecords(AppUtils.getAppVersionName(mContext), request);
                    // A second pull picks up records changed on the server since the stored
                    // revision and moves the stored revision forward again.
                    fetchDiaryRecords();
                }

                catch (HttpClientException e) {
                    // An invalid-revision rejection does not fail the run: the records are pulled
                    // again, and the unsynced records are not posted again in this run. Any other
                    // client error is rethrown, so sync does not store the run time.
                    if (HttpUtils.isInvalidRevisionError(e)) {
                        fetchDiaryRecords();
                    }

                    else {
                        throw e;
                    }
                }
            }

            Log.i(sTag, "Cards sync successfully finished");
        }
    }

    @Override
    public String getTaskName() {
        return Constants.SyncConstants.sDiaryRecordsSyncTaskName;
    }

    private void fetchDiaryRecords() throws Exception {
        final long revision = mSharedPreferencesApi.getDiaryRecordsSyncRevision();
        // Asks for records after the stored revision. An empty list still carries a revision,
        // which the else branch stores.
        DiaryServiceApi.GetDiaryRecordsResponse response = mDiaryService.getDiaryRecords(AppUtils.getAppVersionName(mContext), revision);

        if (!response.data.records.isEmpty()) {

            final List<DiaryRecord> newDiaryRecords = Lists.newArrayList();
            final List<DiaryRecord> modifiedDiaryRecords = Lists.newArrayList();
            final List<DiaryRecord> storedDiaryRecords = Lists.newArrayList();

            for (com.bralavo.clientandroid.server.http.dto.DiaryRecord record : response.data.records) {
                DiaryRecord diaryRecord = Mappers.map(record);
                // Records are matched to local ones by external id. A match takes over the local
                // id so the save applies to that stored row, and the old stored copy is kept so
                // its reminder can be cancelled.
                DiaryRecord dbDiaryRecord = mDataApi.getDiaryRecordByExtId(record.getExtId());

                if (dbDiaryRecord != null) {
                    diaryRecord.setId(dbDiaryRecord.getId());
                    modifiedDiaryRecords.add(diaryRecord);
                    storedDiaryRecords.add(dbDiaryRecord);
                }

                // Every received record goes into newDiaryRecords, whether it matched a local one
                // or not.
                newDiaryRecords.add(diaryRecord);
            }

            // Reminders of already stored records are cancelled before the save, by the stored
            // record's own reminder time.
            cancelReminders(storedDiaryRecords);
            final long newRevision = response.data.revision;

            // The saves and the revision update share one callback, and the revision is updated
            // only after every save has returned.
            mDataApi.callInTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    for (DiaryRecord record : newDiaryRecords) {
                        record.setSynced(true);
                        mDataApi.saveDiaryRecord(record);
                    }

                    updateRevision(newRevision);
                    return true;
                }
            });

            // Reminders are scheduled only after the save, and only for records that are valid and
            // have a reminder time.
            scheduleReminders(modifiedDiaryRecords);
            scheduleReminders(newDiaryRecords);
            mBus.post(new DiaryRecordsUpdateEvent(newDiaryRecords));
        }

        else {
            updateRevision(response.data.revision);
        }
    }

    private void cancelReminders(List<DiaryRecord> diaryRecords) {
        for (DiaryRecord record: diaryRecords) {
            if (record.getRemindUtcDateTime() != null) {
                ReminderHelper.cancelReminderForDiaryRecord(record, mContext);
            }
        }
    }

    private void scheduleReminders(List<DiaryRecord> diaryRecords) {
        for (DiaryRecord record: diaryRecords) {
            if (record.isValid() && record.getRemindUtcDateTime() != null) {
                ReminderHelper.scheduleDiaryRecordReminder(record, mContext);
            }
        }
    }

    private void updateRevision(long newRevision) {
        mSharedPreferencesApi.beginTransaction()
                .setDiaryRecordsSyncRevision(newRevision)
                .commit();
    }
}
