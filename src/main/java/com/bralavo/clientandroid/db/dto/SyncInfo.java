/*
 * Records sync progress as one ORMLite row per sync task name, enforced by a unique constraint on
 * syncTaskName. Each row holds the last sync date, stored as a string through
 * JodaDateTimeStringClass, and a revision number. The id is generated by the database.
 */
package com.bralavo.clientandroid.db.dto;

import com.bralavo.clientandroid.db.ormlitetypes.JodaDateTimeStringClass;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

@DatabaseTable
public class SyncInfo implements Serializable {

    // Used in sync tasks names
    public static final String sSyncTaskNameColumn = "syncTaskName";

    // Used for the id field
    public static final String sIdColumn = "id";

    // Used in sync tasks dates
    public static final String sLastSyncTaskDateColumn = "lastSyncDate";

    // Revision
    public static final String sRevisionColumn = "revision";

    // syncTaskName
    @DatabaseField(columnName = sSyncTaskNameColumn, canBeNull = false, unique = true)
    private String syncTaskName;

    // Id
    @DatabaseField(columnName = sIdColumn, generatedId = true)
    private int id;

    // lastSyncDate
    @DatabaseField(columnName = sLastSyncTaskDateColumn, canBeNull = false, persisterClass = JodaDateTimeStringClass.class)
    private DateTime lastSyncDate;

    // revision
    @DatabaseField(columnName = sRevisionColumn, canBeNull = false)
    private long revision;

    /**
     * Generated by the database on insert, so a new SyncInfo has no meaningful id until it has
     * been created.
     */
    public int getId() {return id;}

    public void setId(int id) {
        this.id = id;
    }


    public String getSyncTaskName() {
        return syncTaskName;
    }

    public void setSyncTaskName(String syncTaskName) {
        this.syncTaskName = syncTaskName;
    }

    /**
     * The column is non-null, so a date must be set before the row is saved.
     */
    public void setLastSyncDate(DateTime lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }


    public DateTime getLastSyncDate() {
        return lastSyncDate;
    }

    /**
     * A primitive long that is required in the table; it reads as 0 if never set.
     */
    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }
}
