/*
 * Batches writes to one SharedPreferences file through a single Editor opened at construction;
 * every setter queues a put and returns the same Transaction so calls can be chained, and nothing
 * reaches storage until commit() runs. Profile setters go through check helpers that first read
 * the currently stored value from the preferences object and queue a put only when it differs.
 * App-state and custom setters queue their put on every call. Ratio lists are flattened into one
 * string before they are stored.
 */
package com.bralavo.clientandroid.sharedpreferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.model.DiabetesType;
import com.bralavo.clientandroid.sharedpreferences.model.Gender;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class Transaction {

    /**
     * Single editor shared by all setters; its queued puts are written only when commit() is
     * called.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Only read from here: the check helpers and the previous-unit setters read committed values
     * from it, which do not include puts still pending on mEditor.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * The editor is opened without being committed on purpose; the lint check is suppressed
     * because the caller must call commit() as a separate step.
     */
    @SuppressLint("CommitPrefEdits")
    protected Transaction(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Stores the string exactly as given, bypassing the hour#ratio serialization that
     * setInsulinSensitivityFactors applies, so the caller must supply an already formatted value.
     */
    public Transaction setInsulinSensitivityFactorsRaw(String factors) {
        mEditor.putString(Constants.ProfileConstants.sInsulinSensitivityFactors, factors);
        return this;
    }

    /**
     * Raw counterpart for the insulin-to-carbs key; no format check is made on the string.
     */
    public Transaction setInsulinToCarbsRatiosRaw(String factors) {
        mEditor.putString(Constants.ProfileConstants.sInsulinToCarbsRatios, factors);
        return this;
    }

    public Transaction setInsulinSensitivityFactors(List<Pair<Integer, Double>> factors) {
        serializeAndPersistRatios(Constants.ProfileConstants.sInsulinSensitivityFactors, factors);
        return this;
    }

    public Transaction setInsulinToCarbsRatios(List<Pair<Integer, Double>> ratios) {
        serializeAndPersistRatios(Constants.ProfileConstants.sInsulinToCarbsRatios, ratios);
        return this;
    }

    // Stored as "hour#ratio;hour#ratio;..."
    private void serializeAndPersistRatios(String key, List<Pair<Integer, Double>> ratios) {
        StringBuilder sb = new StringBuilder();
        // The hour uses plain String.valueOf while the ratio goes through the formatter obtained
        // with argument 1, so pair (8, r) contributes "8#" followed by df.format(r) and ";".
        DecimalFormat df = DecimalFormatFactory.getDecimalFormat(1);
        // Every entry, including the last, ends with ';'. An empty list stores an empty string,
        // and a null list throws when iteration starts.
        for (Pair<Integer, Double> ratio : ratios) {
            sb.append(String.valueOf(ratio.getValue1())).append("#").append(df.format(ratio.getValue2())).append(";");
        }
        mEditor.putString(key, sb.toString());
    }

    /**
     * Unconditional writers like this one queue a put on every call, without comparing against the
     * stored value.
     */
    public Transaction setSynced(boolean value) {
        mEditor.putBoolean(Constants.SharedPreferencesConstants.sSyncedSetting, value);
        return this;
    }

    public Transaction setHighGlucose(float value) {
        // Compared with the stored float, so re-setting the current threshold queues nothing.
        checkFloatSetting(Constants.ProfileConstants.sHighGlucoseSetting, value);
        return this;
    }

    public Transaction setLowGlucose(float value) {
        checkFloatSetting(Constants.ProfileConstants.sLowGlucoseSetting, value);
        return this;
    }

    public Transaction setCarbsInBu(int value) {
        checkIntSetting(Constants.ProfileConstants.sCarbsInBuSetting, value);
        return this;
    }

    public Transaction setActivityMeasureUnitId(int value) {
        // Measure-unit setters share checkParameterSetting, which derives the preference key from
        // the parameter type's name rather than from a fixed constant.
        checkParameterSetting(ParameterType.ACTIVITY, value);
        return this;
    }

    public Transaction setAlcoholMeasureUnitId(int value) {
        checkParameterSetting(ParameterType.ALCOHOL, value);
        return this;
    }

    public Transaction setBolusInsulinMeasureUnitId(int value) {
        checkParameterSetting(ParameterType.BOLUS_INSULIN, value);
        return this;
    }

    public Transaction setBasalInsulinMeasureUnitId(int value) {
        checkParameterSetting(ParameterType.BASAL_INSULIN, value);
        return this;
    }

    public Transaction setCarbsMeasureUnitId(int value) {
        // The stored id (0 if none) is copied to the previous-unit key on every call, even when
        // the new id equals it, so the pre-change unit is kept under its own key.
        int previousCarbsMeasureUnitId = mSharedPreferences.getInt(Constants.ProfileConstants.sCarbsMeasureUnitSetting, 0);
        mEditor.putInt(Constants.SharedPreferencesConstants.sPreviousCarbsMeasureUnit, previousCarbsMeasureUnitId);

        // Queued after the previous-unit put; both are written by the same commit.
        checkParameterSetting(ParameterType.CARBS, value);
        return this;
    }

    public Transaction setGlucoseMeasureUnitId(int value) {
        // Same snapshot as for carbs: the committed glucose unit (default 0) is stored as the
        // previous unit before the new one is queued.
        int previousGlucoseMeasureUnitId = mSharedPreferences.getInt(Constants.ProfileConstants.sGlucoseMeasureUnitSetting, 0);
        mEditor.putInt(Constants.SharedPreferencesConstants.sPreviousGlucoseMeasurementUnit, previousGlucoseMeasureUnitId);

        checkParameterSetting(ParameterType.GLUCOSE, value);
        return this;
    }

    public Transaction setDiabetesType(DiabetesType value) {
        // Stores the enum's number, so TWO is written as 2; a null argument throws here.
        return setDiabetesTypeRaw(value.getNumber());
    }

    public Transaction setDiabetesTypeRaw(int value) {
        checkIntSetting(Constants.ProfileConstants.sDiabetesTypeSetting, value);
        return this;
    }

    public Transaction setBasalInsulin(int value) {
        checkIntSetting(Constants.ProfileConstants.sBasalInsulinSetting, value);
        return this;
    }

    public Transaction setBolusInsulin(int value) {
        checkIntSetting(Constants.ProfileConstants.sBolusInsulinSetting, value);
        return this;
    }

    public Transaction setFirstName(String value) {
        checkStringSetting(Constants.ProfileConstants.sFirstNameSetting, value);
        return this;
    }

    public Transaction setLastName(String value) {
        checkStringSetting(Constants.ProfileConstants.sLastNameSetting, value);
        return this;
    }

    public Transaction setBirthDate(DateTime value) {
        // DateTimeUtils.formatDate turns the DateTime into a string, which then goes through the
        // same compare-then-put check as a raw date string.
        return setBirthDateRaw(DateTimeUtils.formatDate(value));
    }

    public Transaction setBirthDateRaw(String value) {
        checkStringSetting(Constants.ProfileConstants.sBirthDateSetting, value);
        return this;
    }

    public Transaction setGender(Gender value) {
        // Stored as the enum's short name, so FEMALE is written as "F".
        return setGenderRaw(value.getName());
    }

    public Transaction setGenderRaw(String value) {
        checkStringSetting(Constants.ProfileConstants.sGenderSetting, value);
        return this;
    }

    public Transaction setBasalInsulinFirstInjectionTime(String value) {
        checkStringSetting(Constants.ProfileConstants.sBasalInsulinFirstInjectionTimeSetting, value);
        return this;
    }

    public Transaction setBasalInsulinSecondInjectionTime(String value) {
        checkStringSetting(Constants.ProfileConstants.sBasalInsulinSecondInjectionTimeSetting, value);
        return this;
    }

    public Transaction setRemindAboutBasalInsulinFirstInjection(boolean value) {
        checkBooleanSetting(Constants.ProfileConstants.sRemindAboutBasalInsulinFirstInjectionSetting, value);
        return this;
    }

    public Transaction setRemindAboutBasalInsulinSecondInjection(boolean value) {
        checkBooleanSetting(Constants.ProfileConstants.sRemindAboutBasalInsulinSecondInjectionSetting, value);
        return this;
    }

    public Transaction setAppVersion(String value) {
        mEditor.putString(Constants.SharedPreferencesConstants.sAppVersion, value);
        return this;
    }

    public Transaction setAppVersionCode(int value) {
        mEditor.putInt(Constants.SharedPreferencesConstants.sAppVersionCode, value);
        return this;
    }

    public Transaction setTutorialShown(boolean value) {
        mEditor.putBoolean(Constants.SharedPreferencesConstants.sTutorialShown, value);
        return this;
    }

    public Transaction setTncAccepted(boolean value) {
        mEditor.putBoolean(Constants.SharedPreferencesConstants.sTncAccepted, value);
        return this;
    }

    public Transaction setLastSyncAllTime(DateTime lastSyncAllTime) {
        // The time is passed through DateTimeUtils.toUTCTime before formatting, the same as in
        // setCustomDateTime and setLastAddShowTime.
        mEditor.putString(Constants.SharedPreferencesConstants.sSyncAllTime, DateTimeUtils.formatDateTime(DateTimeUtils.toUTCTime(lastSyncAllTime)));
        return this;
    }

    public Transaction setLastShownRateDialogDate(long millis) {
        mEditor.putLong(Constants.SharedPreferencesConstants.sLastShowRateDialogDate, millis);
        return this;
    }

    public Transaction setUserRatedApp(boolean value) {
        mEditor.putBoolean(Constants.SharedPreferencesConstants.sUserRatedTheApp, value);
        return this;
    }

    public Transaction setDiaryRecordsSyncRevision(long diaryRecordsSyncRevision) {
        mEditor.putLong(Constants.SharedPreferencesConstants.sDiaryRecordsSyncRevision, diaryRecordsSyncRevision);
        return this;
    }

    /**
     * Custom setters write to caller-supplied keys with no comparison, so they can overwrite any
     * key, including keys that the named setters use.
     */
    public Transaction setCustomString(String key, String value) {
        mEditor.putString(key, value);
        return this;
    }

     public Transaction setCustomBoolean(String key, Boolean value){
        // Reassigning is harmless because Editor.putBoolean returns the same editor; a null
        // Boolean throws when it is unboxed.
        mEditor = mEditor.putBoolean(key,value);
        return this;
    }

    public Transaction setCustomInt(String key, Integer value) {
        // A null Integer throws NullPointerException on unboxing; the Long and Float variants
        // behave the same way.
        mEditor.putInt(key, value);
        return this;
    }

    public Transaction setCustomLong(String key, Long value){
        mEditor.putLong(key, value);
        return this;
    }

    public Transaction setCustomFloat(String key, Float value){
        mEditor.putFloat(key, value);
        return this;
    }

    /**
     * Stored in UTC, as getCustomDateTime reads it.
     */
    public Transaction setCustomDateTime(String key, DateTime value){
        mEditor.putString(key, DateTimeUtils.formatDateTime(DateTimeUtils.toUTCTime(value)));
        return this;
    }

    public Transaction setLastAddShowTime(DateTime value) {
        mEditor.putString(Constants.SharedPreferencesConstants.sLastShowAddTime, DateTimeUtils.formatDateTime(DateTimeUtils.toUTCTime(value)));
        return this;
    }

    public Transaction setAdsShowFreqMin(int value) {
        mEditor.putInt(Constants.SharedPreferencesConstants.sAdsShowFreqMin, value);
        return this;
    }

    /**
     * Because every check reads committed preferences and not pending puts, setting a new value
     * and then the stored value again in the same transaction leaves the first put queued.
     */
    private void checkBooleanSetting(String key, boolean value) {
        // A missing key reads as false, so setting false on an absent key queues nothing and the
        // key stays absent.
        boolean settedValue = mSharedPreferences.getBoolean(key, false);
        if (settedValue != value) {
            mEditor.putBoolean(key, value);
        }
    }

    private void checkIntSetting(String key, int value) {
        // -1 stands for a missing key: a stored 3 with value 3 queues nothing, while an absent key
        // reads -1 and always receives the new value.
        int settedValue = mSharedPreferences.getInt(key, -1);
        if (settedValue == -1 || settedValue != value) {
            mEditor.putInt(key, value);
        }
    }

    private void checkStringSetting(String key, String value) {
        // StringUtils.equals treats two nulls as equal, so passing null for an absent key queues
        // nothing.
        String settedValue = mSharedPreferences.getString(key, null);
        if (!StringUtils.equals(settedValue, value)) {
            mEditor.putString(key, value);
        }
    }

    private void checkFloatSetting(String key, float value) {
        // Uses the same -1 sentinel as the int check and compares exactly; passing 5.5f when 5.5f
        // is stored is skipped.
        float settedValue = mSharedPreferences.getFloat(key, -1f);
        if (settedValue == -1 || settedValue != value) {
            mEditor.putFloat(key, value);
        }
    }

    private void checkParameterSetting(ParameterType type, int value) {
        // Unlike checkIntSetting there is no separate -1 branch: an absent key reads as -1, so
        // passing -1 for it queues nothing.
        String key = DiaryUtils.getMeasureUnitPrefKey(type.getName());
        int settedValue = mSharedPreferences.getInt(key, -1);
        if (settedValue != value) {
            mEditor.putInt(key, value);
        }
    }

    public boolean commit() {
        // Writes all queued puts synchronously and returns the editor's success flag; false means
        // the values were not written.
        return mEditor.commit();
    }
}
