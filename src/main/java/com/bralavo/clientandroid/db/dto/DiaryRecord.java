/*
 * Holds one diary entry as an ORMLite row: a UTC timestamp, optional numeric readings, free-text
 * descriptions, a note, an optional UTC reminder time and a long signs value. Both date fields are
 * persisted in UTC through JodaDateTimeStringClass. Local-time copies of those dates, and the tags
 * parsed from the note, live in non-persisted fields. Those fields are either set by the setters
 * or filled lazily by the getters, so both forms stay in step. The text setters trim their input
 * and store null for blank strings, so the has* checks treat blank text as absent.
 */
package com.bralavo.clientandroid.db.dto;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.ormlitetypes.JodaDateTimeStringClass;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

@DatabaseTable
public class DiaryRecord implements Serializable {

    // Used for the ext id
    public static final String sExtIdColumn = "extId";

    // Used for the id
    public static final String sIdColumn = "id";

    // Used for the valid field
    public static final String sValidColumn = "valid";

    // Used for the synced field
    public static final String sSyncedColumn = "synced";

    // Used for the utc date and time field.
    public static final String sUtcDateTimeColumn = "utcDateTime";

    // Used for the glucose level field.
    public static final String sGlucoseLevelColumn = "glucoseLevel";

    // Used for the carbs field.
    public static final String sCarbsColumn = "carbs";

    // Used for the activity field.
    public static final String sActivityColumn = "activity";

    // Used for the bolus insulin field.
    public static final String sBolusInsulinColumn = "bolusInsulin";

    // Used for the basal insulin field.
    public static final String sBasalInsulinColumn = "basalInsulin";

    /**
     * Column names for the remaining optional fields, exposed so queries can refer to them by
     * constant.
     */
    public static final String sAlcoholColumn = "alcohol";

    public static final String sAlcoholDescriptionColumn = "alcoholDescription";

    public static final String sActivityDescriptionColumn = "activityDescription";

    public static final String sCarbsDescriptionColumn = "carbsDescription";

    public static final String sNoteColumn = "note";

    public static final String sRemindUtcDateColumn = "remindUtcDateTime";

    public static final String sSignsColumn = "signs";

    // External id

    @DatabaseField(columnName = sExtIdColumn, unique = true, index = true)
    private long extId;

    // ORM id
    @DatabaseField(columnName = sIdColumn, generatedId = true)
    private int id;

    // Valid entity (no deleted)

    @DatabaseField(columnName = sValidColumn, index = true)
    private boolean valid;

    // Entity is synced

    @DatabaseField(columnName = sSyncedColumn, index = true)
    private boolean synced;

    // UTC date and time of the record.
    @DatabaseField(columnName = sUtcDateTimeColumn, persisterClass = JodaDateTimeStringClass.class, index = true)
    private DateTime utcDateTime;

    // Glucose level real value.
    @DatabaseField(columnName = sGlucoseLevelColumn, canBeNull = true)
    private Double glucoseLevel;

    // Carb level real value.
    @DatabaseField(columnName = sCarbsColumn, canBeNull = true)
    private Double carbs;

    // Activity level real value.
    @DatabaseField(columnName = sActivityColumn, canBeNull = true)
    private Double activity;

    // Bolus insulin level real value.
    @DatabaseField(columnName = sBolusInsulinColumn, canBeNull = true)
    private Double bolusInsulin;

    // Basal insulin level real value.
    @DatabaseField(columnName = sBasalInsulinColumn, canBeNull = true)
    private Double basalInsulin;

    // Alcohol level real value.
    @DatabaseField(columnName = sAlcoholColumn, canBeNull = true)
    private Double alcohol;

    // Alcohol description field.
    @DatabaseField(columnName = sAlcoholDescriptionColumn, canBeNull = true)
    private String alcoholDescription;

    // Activity description field.
    @DatabaseField(columnName = sActivityDescriptionColumn, canBeNull = true)
    private String activityDescription;

    // Carbs description field
    @DatabaseField(columnName = sCarbsDescriptionColumn, canBeNull = true)
    private String carbsDescription;

    // Some notes
    // also contains tags in hash-notation: #
    @DatabaseField(columnName = sNoteColumn, canBeNull = true)
    private String note;

    /**
     * Reminder time in UTC, stored as a string like utcDateTime. It is nullable, and both reminder
     * setters clear the UTC and local forms together when given null.
     */
    @DatabaseField(columnName = sRemindUtcDateColumn, persisterClass = JodaDateTimeStringClass.class)
    private DateTime remindUtcDateTime;

    /**
     * A primitive long, so it reads as 0 when never set; hasSigns treats 0 as "no signs".
     */
    @DatabaseField(columnName = sSignsColumn)
    private long signs;

    // Cached local values, not persisted
    private DateTime mDateTime;
    /**
     * The cache fields are not annotated, so ORMLite leaves them null when it loads a row. It
     * fills annotated fields directly rather than through the setters, which is why the getters
     * fill these caches lazily.
     */
    private DateTime mRemindDateTime;
    private List<String> mTagsList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getExtId() {
        return extId;
    }

    public void setExtId(long extId) {
        this.extId = extId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public DateTime getUtcDateTime() {
        return utcDateTime;
    }

    /**
     * Refreshes the cached local time at once, so getDateTime reflects the new UTC value without
     * waiting for lazy conversion.
     */
    public void setUtcDateTime(DateTime utcDateTime) {
        this.utcDateTime = utcDateTime;
        mDateTime = DateTimeUtils.toLocalTime(utcDateTime);
    }

    public Double getGlucoseLevel() {
        return glucoseLevel;
    }

    public void setGlucoseLevel(Double glucoseLevel) {
        this.glucoseLevel = glucoseLevel;
    }

    public Double getCarbs() {
        return carbs;
    }

    public void setCarbs(Double carbs) {
        this.carbs = carbs;
    }

    public Double getActivity() {
        return activity;
    }

    public void setActivity(Double activity) {
        this.activity = activity;
    }

    public Double getBolusInsulin() {
        return bolusInsulin;
    }

    public void setBolusInsulin(Double bolusInsulin) {
        this.bolusInsulin = bolusInsulin;
    }

    public Double getBasalInsulin() {
        return basalInsulin;
    }

    public void setBasalInsulin(Double basalInsulin) {
        this.basalInsulin = basalInsulin;
    }

    public Double getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(Double alcohol) {
        this.alcohol = alcohol;
    }

    public String getAlcoholDescription() {
        return alcoholDescription;
    }

    public void setAlcoholDescription(String alcoholDescription) {
        // Trimmed and blank-to-null, e.g. "  beer " is stored as "beer" and "   " is stored as
        // null.
        this.alcoholDescription = prepareStringForSaving(alcoholDescription);
    }

    public String getActivityDescription() {
        return activityDescription;
    }

    public void setActivityDescription(String activityDescription) {
        this.activityDescription = prepareStringForSaving(activityDescription);
    }

    public String getCarbsDescription() {
        return carbsDescription;
    }

    public void setCarbsDescription(String carbsDescription) {
        this.carbsDescription = prepareStringForSaving(carbsDescription);
    }

    public DateTime getRemindUtcDateTime() {
        return remindUtcDateTime;
    }

    /**
     * Keeps mRemindDateTime consistent with the UTC value. Null clears it instead of being
     * converted.
     */
    public void setRemindUtcDateTime(DateTime remindUtcDateTime) {
        this.remindUtcDateTime = remindUtcDateTime;
        mRemindDateTime = remindUtcDateTime == null ? null : DateTimeUtils.toLocalTime(remindUtcDateTime);
    }

    /**
     * Converts from the stored UTC value on first call after loading, then returns the cached
     * result until a setter changes it.
     */
    public DateTime getRemindDateTime() {
        if (mRemindDateTime == null && remindUtcDateTime != null) {
            mRemindDateTime = DateTimeUtils.toLocalTime(this.remindUtcDateTime);
        }
        return mRemindDateTime;
    }

    public String getNote() {
        return note;
    }

    public boolean hasAlcoholDescription() {
        return alcoholDescription != null && !alcoholDescription.isEmpty();
    }

    public boolean hasCarbsDescription() {
        return carbsDescription != null && !carbsDescription.isEmpty();
    }

    public boolean hasActivityDescription() {
        return activityDescription != null && !activityDescription.isEmpty();
    }

    public boolean hasNote() {
        return note != null && !note.isEmpty();
    }

    /**
     * Relies on getTagsList, so the first call parses the note and caches its tags.
     */
    public boolean hasTags() {
        return !getTagsList().isEmpty();
    }

    public boolean hasSigns() {
        return signs != 0;
    }

    /**
     * The note is cleaned the same way as the descriptions. Nulling mTagsList forces the next
     * getTagsList call to re-extract tags from the new text.
     */
    public void setNote(String note) {
        this.note = prepareStringForSaving(note);
        mTagsList = null;
    }

    public long getSigns() {
        return signs;
    }

    public void setSigns(long signs) {
        this.signs = signs;
    }

    /**
     * Lazily converts utcDateTime to local time, because rows loaded by ORMLite never run
     * setUtcDateTime. Returns null while utcDateTime is null.
     */
    public DateTime getDateTime() {
        if (mDateTime == null && utcDateTime != null) {
            mDateTime = DateTimeUtils.toLocalTime(this.utcDateTime);
        }
        return mDateTime;
    }

    /**
     * Parses once per note value. The cache is reset only by setNote, so assigning note any other
     * way would leave stale tags.
     */
    public List<String> getTagsList() {
        if (mTagsList == null) {
            mTagsList = DiaryUtils.extractTagsFromNote(note);
        }
        return mTagsList;
    }

    /**
     * dateTime must be non-null because it is dereferenced. The cached local value has its seconds
     * set to zero, while the UTC value is converted from the argument as given.
     */
    public void setDateTime(DateTime dateTime) {
        this.mDateTime = dateTime.withSecondOfMinute(0);
        this.utcDateTime = DateTimeUtils.toUTCTime(dateTime);
    }

    /**
     * Mirror of setRemindUtcDateTime working from the local side. A null argument clears both the
     * cached local and the persisted UTC reminder.
     */
    public void setRemindDateTime(DateTime remindDateTime) {
        this.mRemindDateTime = remindDateTime;
        this.remindUtcDateTime = remindDateTime == null ? null : DateTimeUtils.toUTCTime(remindDateTime);
    }

    /**
     * Normalises optional text so the stored value is either null or non-empty after trimming.
     * Callers' has* checks depend on this and only need to test for null or empty.
     */
    private String prepareStringForSaving(String value) {
        if (value == null) {
            return null;
        }
        String result = value.trim();
        return result.isEmpty() ? null : result;
    }

}
