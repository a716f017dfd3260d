package com.bralavo.clientandroid.sharedpreferences;

import android.content.SharedPreferences;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.sharedpreferences.model.DiabetesType;
import com.bralavo.clientandroid.sharedpreferences.model.Gender;

import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Backed by a single SharedPreferences instance. The key strings are the stored format, so
 * renaming one loses values saved under the old key.
 */
public class SharedPreferencesApiImpl implements SharedPreferencesApi {

   private SharedPreferences mSharedPreferences;

   /**
    * -1 marks a numeric setting that was never set.
    */
   private static final float sDefaultFloat = -1;

   private static final int sDefaultInt = -1;

   /**
    * Used when no ads frequency was ever stored.
    */
   private static final int sDefaultAdsShowFreqMin = 60;

   private static final String sDefaultString = "";

   public SharedPreferencesApiImpl(SharedPreferences sharedPreferences) {
      mSharedPreferences = sharedPreferences;
   }

   @Override
   public List<Pair<Integer, Double>> getInsulinSensitivityFactors() {
      return getParsedInsulinRatios("insulin_sensitivity_factors");
   }

   @Override
   public List<Pair<Integer, Double>> getInsulinToCarbsRatios() {
      return getParsedInsulinRatios("insulin_to_carbs_ratios");
   }

   @Override
   public String getInsulinSensitivityFactorsRaw() {
      return mSharedPreferences.getString(
            "insulin_sensitivity_factors", sDefaultString);
   }

   @Override
   public String getInsulinToCarbsRatiosRaw() {
      return mSharedPreferences.getString(
            "insulin_to_carbs_ratios", sDefaultString);
   }

   private List<Pair<Integer, Double>> getParsedInsulinRatios(String key) {
      String insulinRatiosString = mSharedPreferences.getString(key,
            sDefaultString);
      return DiaryUtils.parsePairsFromString(insulinRatiosString);
   }

   @Override
   public boolean hasKey(String key) {
      return mSharedPreferences.contains(key);
   }

   /**
    * Created on first call and reused afterwards. The value is written with apply(), so it is
    * returned before the disk write finishes.
    */
   @Override
   public long getApplicationId() {
      long applicationId;
      if (mSharedPreferences.contains("application_id")) {
         applicationId = mSharedPreferences.getLong(
               "application_id", -1);
      } else {
         Random random = new Random(System.currentTimeMillis());
         // The stored long always holds a value from the int range.
         applicationId = Math.abs(random.nextInt());
         mSharedPreferences.edit()
               .putLong("application_id", applicationId)
               .apply();
      }
      return applicationId;
   }

   @Override
   public boolean isTutorialShown() {
      return mSharedPreferences.getBoolean("tutorial_shown",
            false);
   }

   @Override
   public boolean isTncAccepted() {
      return mSharedPreferences.getBoolean("tnc_accepted",
            false);
   }

   @Override
   public float getHighGlucose() {
      return mSharedPreferences.getFloat(
            "pref_key_max_glucose", sDefaultFloat);
   }

   @Override
   public float getLowGlucose() {
      return mSharedPreferences.getFloat(
            "pref_key_min_glucose",
            sDefaultFloat
      );
   }

   @Override
   public float getTargetGlucose() {
      // Midpoint of the range, e.g. low 4.0 and high 10.0 give 7.0. If neither is set, both are -1
      // and the result is -1.
      return getLowGlucose() + (getHighGlucose() - getLowGlucose()) / 2;
   }

   @Override
   public int getCarbsInBu() {
      return mSharedPreferences.getInt(
            "pref_key_carbs_in_bu",
            sDefaultInt
      );
   }

   @Override
   public int getActivityMeasureUnitId() {
      return mSharedPreferences.getInt(
            "pref_key_activity_measure_unit", sDefaultInt);
   }

   @Override
   public int getAlcoholMeasureUnitId() {
      return mSharedPreferences.getInt(
            "pref_key_alcohol_measure_unit", sDefaultInt);
   }

   @Override
   public int getBolusInsulinMeasureUnitId() {
      // Bolus units live under the "short_insulin" key and basal units under "long_insulin".
      return mSharedPreferences.getInt(
            "pref_key_short_insulin_measure_unit", sDefaultInt);
   }

   @Override
   public int getBasalMeasureUnitId() {
      return mSharedPreferences.getInt(
            "pref_key_long_insulin_measure_unit", sDefaultInt);
   }

   @Override
   public int getCarbsMeasureUnitId() {
      return mSharedPreferences.getInt(
            "pref_key_food_measure_unit", sDefaultInt);
   }

   @Override
   public int getGlucoseMeasureUnitId() {
      return mSharedPreferences.getInt(
            "pref_key_glucose_measure_unit", sDefaultInt);
   }

   /**
    * Defaults to 0, unlike the current unit getters, which default to -1.
    */
   @Override
   public int getPreviousGlucoseMeasureUnitId() {
      return mSharedPreferences.getInt(
            "previous_glucose_measure_unit", 0);
   }

   @Override
   public int getPreviousCarbsMeasureUnitId() {
      return mSharedPreferences.getInt(
            "previous_carbs_measure_unit", 0);
   }

   @Override
   public String getFirstName() {
      return mSharedPreferences.getString("pref_key_first_name",
            sDefaultString);
   }

   @Override
   public String getLastName() {
      return mSharedPreferences.getString("pref_key_last_name",
            sDefaultString);
   }

   @Override
   public DateTime getBirthDate() {
      return DateTimeUtils.parseDate(getBirthDateRaw());
   }

   @Override
   public String getBirthDateRaw() {
      return mSharedPreferences.getString("pref_key_birth_date",
            sDefaultString);
   }

   @Override
   public Gender getGender() {
      String genderStr = mSharedPreferences.getString(
            "pref_key_gender",
            sDefaultString
      );

      return Gender.findByName(genderStr);
   }

   @Override
   public DiabetesType getDiabetesType() {
      // An unset type reads as number 1.
      int diabetesTypeNumber = mSharedPreferences.getInt(
            "pref_key_diabetes_type",
            1
      );

      return DiabetesType.findByNumber(diabetesTypeNumber);
   }

   @Override
   public int getBasalInsulinId() {
      // Defaults differ: basal insulin id 0, bolus insulin id 1.
      return mSharedPreferences.getInt(
            "pref_key_basal_insulin", 0);
   }

   @Override
   public int getBolusInsulinId() {
      return mSharedPreferences.getInt(
            "pref_key_bolus_insulin", 1);
   }

   @Override
   public String getBasalInsulinFirstInjectionTime() {
      return mSharedPreferences.getString(
            "pref_key_basal_insulin_first_injection_time",
            sDefaultString
      );
   }

   @Override
   public String getBasalInsulinSecondInjectionTime() {
      return mSharedPreferences.getString(
            "pref_key_basal_insulin_second_injection_time",
            sDefaultString
      );
   }

   @Override
   public boolean isRemindAboutBasalInsulinFirstInjection() {
      return mSharedPreferences.getBoolean(
            "pref_key_remind_about_basal_insulin_first_injection", false);
   }

   @Override
   public boolean isRemindAboutBasalInsulinSecondInjection() {
      return mSharedPreferences.getBoolean(
            "pref_key_remind_about_basal_insulin_second_injection", false);
   }

   @Override
   public boolean isSynced() {
      // Defaults to true, so a store that never recorded a change reports nothing to push.
      return mSharedPreferences.getBoolean("synced", true);
   }

   @Override
   public int getAppVersionCode() {
      return mSharedPreferences.getInt(
            "app_version_code", 0);
   }

   @Override
   public int getCustomInt(String key, int defaultValue) {
      return mSharedPreferences.getInt(key, defaultValue);
   }

   @Override
   public float getCustomFloat(String key, float defaultValue) {
      return mSharedPreferences.getFloat(key, defaultValue);
   }

   @Override
   public String getCustomString(String key, String defaultValue) {
      return mSharedPreferences.getString(key, defaultValue);
   }

   @Override
   public boolean getCustomBoolean(String key, boolean defaultValue) {
      return mSharedPreferences.getBoolean(key, defaultValue);
   }

   @Override
   public boolean isUserRatedApp() {
      return mSharedPreferences.getBoolean("user_rated_the_app", false);
   }

   @Override
   public long getLastShowRateDialogDate() {
      return mSharedPreferences.getLong("last_show_rate_dialog_date",
            0);
   }

   @Override
   public Transaction beginTransaction() {
      // Writes nothing by itself. Values change only when the transaction is committed.
      return new Transaction(mSharedPreferences);
   }

   @Override
   public void clear() {
      // Also removes application_id, so the next getApplicationId call creates a new one. The
      // synced flag falls back to true.
      mSharedPreferences.edit().clear().apply();
   }

   @Override
   public void registerOnSharedPreferenceChangeListener(
         SharedPreferences.OnSharedPreferenceChangeListener listener) {
      mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
   }

   @Override
   public void unregisterOnSharedPreferenceChangeListener(
         SharedPreferences.OnSharedPreferenceChangeListener listener) {
      mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
   }

   @Override
   public DateTime getAddLastShowTime() {
      // Stored as a UTC string and converted to local time. Returns null when the key is absent.
      return mSharedPreferences.contains("last_add_show_time") ? DateTimeUtils.toLocalTime(
            DateTimeUtils.parseDateTime(
                  mSharedPreferences.getString(
                        "last_add_show_time", ""), DateTimeZone.UTC))
            : null;
   }

   @Override
   public DateTime getLastSyncAllTime() {
      // Uses the sync task name as its key.
      return mSharedPreferences.contains("users_profile_sync_task") ? DateTimeUtils.toLocalTime(
            DateTimeUtils.parseDateTime(
                  mSharedPreferences.getString(
                        "users_profile_sync_task", ""), DateTimeZone.UTC))
            : null;
   }

   @Override
   public int getAdsShowFreqMin() {
      return mSharedPreferences.getInt("ads_show_freq_min",
            sDefaultAdsShowFreqMin);
   }

   @Override
   public DateTime getCustomDateTime(String key, DateTime defaultValue) {
      // A null default tells an absent key apart from a stored value, so defaultValue is returned
      // only for absent keys.
      String str = mSharedPreferences.getString(key, null);
      return str != null ? DateTimeUtils.parseDateTime(str, DateTimeZone.UTC)
            : defaultValue;
   }

   @Override
   public long getDiaryRecordsSyncRevision() {
      return mSharedPreferences.getLong(
            "diary_records_sync_revision", 0);
   }
}
