/*
 * Event object that carries a list of diary records, stored and returned as the same reference it
 * was given.
 */
package com.bralavo.clientandroid.ui.common.events;

import com.bralavo.clientandroid.db.dto.DiaryRecord;

import java.util.List;

public class DiaryRecordsUpdateEvent {

    private List<DiaryRecord> mDiaryRecords;

    public DiaryRecordsUpdateEvent(List<DiaryRecord> diaryRecords) {
        mDiaryRecords = diaryRecords;
    }

    public List<DiaryRecord> getDiaryRecords() {
        return mDiaryRecords;
    }
}
