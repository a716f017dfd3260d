/*
 * Implements SharedPreferencesApi directly on an Android SharedPreferences instance. Each getter
 * reads one key with a fixed default: -1 or an empty string for most profile values, and specific
 * values such as 0, 1, true or 60 elsewhere. Typed getters parse the same strings the Raw getters
 * return. Date-time getters parse stored strings as UTC. Only getApplicationId and clear write
 * directly; other writes go through the Transaction made by beginTransaction.
 */
package com.bralavo.clientandroid.sharedpreferences;

import android.content.SharedPreferences;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.sharedpreferences.model.DiabetesType;
import com.bralavo.clientandroid.sharedpreferences.model.Gender;

import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SharedPreferencesApiImpl implements SharedPreferencesApi {

   /**
    * The single backing store; every getter and the returned transactions use this same instance.
    */
   private SharedPreferences mSharedPreferences;

   /**
    * -1 marks an unset numeric profile value, so callers can tell a missing unit or limit from a
    * real one.
    */
   private static final float sDefaultFloat = -1;

   private static final int sDefaultInt = -1;

   /**
    * Minutes returned by getAdsShowFreqMin until a value is stored.
    */
   private static final int sDefaultAdsShowFreqMin = 60;

   private static final String sDefaultString = "";

   public SharedPreferencesApiImpl(SharedPreferences sharedPreferences) {
      mSharedPreferences = sharedPreferences;
   }

   /**
    * The parsed and raw forms read the same key, so they always reflect the same stored value.
    */
   @Override
   public List<Pair<Integer, Double>> getInsulinSensitivityFactors() {
      return getParsedInsulinRatios(Constants.ProfileConstants.sInsulinSensitivityFactors);
   }

   @Override
   public List<Pair<Integer, Double>> getInsulinToCarbsRatios() {
      return getParsedInsulinRatios(Constants.ProfileConstants.sInsulinToCarbsRatios);
   }

   @Override
   public String getInsulinSensitivityFactorsRaw() {
      return mSharedPreferences.getString(
            Constants.ProfileConstants.sInsulinSensitivityFactors, sDefaultString);
   }

   @Override
   public String getInsulinToCarbsRatiosRaw() {
      return mSharedPreferences.getString(
            Constants.ProfileConstants.sInsulinToCarbsRatios, sDefaultString);
   }

   /**
    * Reads the key with an empty-string default and leaves the parsing to
    * DiaryUtils.parsePairsFromString.
    */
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
    * Generates the id lazily and stores it, so later calls return the same value until the store
    * is cleared.
    */
   @Override
   public long getApplicationId() {
      long applicationId;
      if (mSharedPreferences.contains(Constants.SharedPreferencesConstants.sApplicationIdSetting)) {
         // The -1 default is only a fallback, since the key was found just above.
         applicationId = mSharedPreferences.getLong(
               Constants.SharedPreferencesConstants.sApplicationIdSetting, -1);
      } else {
         // The id is the absolute value of a time-seeded random int, widened to long. apply
         // updates the in-memory store at once and writes to disk asynchronously, so the next call
         // already finds the key.
         Random random = new Random(System.currentTimeMillis());
         applicationId = Math.abs(random.nextInt());
         mSharedPreferences.edit()
               .putLong(Constants.SharedPreferencesConstants.sApplicationIdSetting, applicationId)
               .apply();
      }
      return applicationId;
   }

   @Override
   public boolean isTutorialShown() {
      return mSharedPreferences.getBoolean(Constants.SharedPreferencesConstants.sTutorialShown,
            false);
   }

   @Override
   public boolean isTncAccepted() {
      return mSharedPreferences.getBoolean(Constants.SharedPreferencesConstants.sTncAccepted,
            false);
   }

   @Override
   public float getHighGlucose() {
      return mSharedPreferences.getFloat(
            Constants.ProfileConstants.sHighGlucoseSetting, sDefaultFloat);
   }

   @Override
   public float getLowGlucose() {
      return mSharedPreferences.getFloat(
            Constants.ProfileConstants.sLowGlucoseSetting,
            sDefaultFloat
      );
   }

   /**
    * Midpoint of the low and high limits: low 4.0 and high 10.0 give 4 + 6/2 = 7.0. With both
    * unset, -1 + 0/2 gives -1.
    */
   @Override
   public float getTargetGlucose() {
      return getLowGlucose() + (getHighGlucose() - getLowGlucose()) / 2;
   }

   @Override
   public int getCarbsInBu() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sCarbsInBuSetting,
            sDefaultInt
      );
   }

   @Override
   public int getActivityMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sActivityMeasureUnitSetting, sDefaultInt);
   }

   @Override
   public int getAlcoholMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sAlcoholMeasureUnitSetting, sDefaultInt);
   }

   @Override
   public int getBolusInsulinMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sBolusInsulinMeasureUnitSetting, sDefaultInt);
   }

   @Override
   public int getBasalMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sBasalInsulinMeasureUnitSetting, sDefaultInt);
   }

   @Override
   public int getCarbsMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sCarbsMeasureUnitSetting, sDefaultInt);
   }

   @Override
   public int getGlucoseMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sGlucoseMeasureUnitSetting, sDefaultInt);
   }

   /**
    * These previous-unit getters default to 0, not the -1 used for the current unit ids.
    */
   @Override
   public int getPreviousGlucoseMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.SharedPreferencesConstants.sPreviousGlucoseMeasurementUnit, 0);
   }

   @Override
   public int getPreviousCarbsMeasureUnitId() {
      return mSharedPreferences.getInt(
            Constants.SharedPreferencesConstants.sPreviousCarbsMeasureUnit, 0);
   }

   @Override
   public String getFirstName() {
      return mSharedPreferences.getString(Constants.ProfileConstants.sFirstNameSetting,
            sDefaultString);
   }

   @Override
   public String getLastName() {
      return mSharedPreferences.getString(Constants.ProfileConstants.sLastNameSetting,
            sDefaultString);
   }

   /**
    * Parses the same string getBirthDateRaw returns, which is empty when no birth date is stored.
    */
   @Override
   public DateTime getBirthDate() {
      return DateTimeUtils.parseDate(getBirthDateRaw());
   }

   @Override
   public String getBirthDateRaw() {
      return mSharedPreferences.getString(Constants.ProfileConstants.sBirthDateSetting,
            sDefaultString);
   }

   /**
    * An unset gender passes the empty string to Gender.findByName.
    */
   @Override
   public Gender getGender() {
      String genderStr = mSharedPreferences.getString(
            Constants.ProfileConstants.sGenderSetting,
            sDefaultString
      );

      return Gender.findByName(genderStr);
   }

   @Override
   public DiabetesType getDiabetesType() {
      // Defaults to diabetes type number 1 rather than the -1 sentinel.
      int diabetesTypeNumber = mSharedPreferences.getInt(
            Constants.ProfileConstants.sDiabetesTypeSetting,
            1
      );

      return DiabetesType.findByNumber(diabetesTypeNumber);
   }

   /**
    * Default insulin ids differ: 0 for basal and 1 for bolus.
    */
   @Override
   public int getBasalInsulinId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sBasalInsulinSetting, 0);
   }

   @Override
   public int getBolusInsulinId() {
      return mSharedPreferences.getInt(
            Constants.ProfileConstants.sBolusInsulinSetting, 1);
   }

   @Override
   public String getBasalInsulinFirstInjectionTime() {
      return mSharedPreferences.getString(
            Constants.ProfileConstants.sBasalInsulinFirstInjectionTimeSetting,
            sDefaultString
      );
   }

   @Override
   public String getBasalInsulinSecondInjectionTime() {
      return mSharedPreferences.getString(
            Constants.ProfileConstants.sBasalInsulinSecondInjectionTimeSetting,
            sDefaultString
      );
   }

   @Override
   public boolean isRemindAboutBasalInsulinFirstInjection() {
      return mSharedPreferences.getBoolean(
            Constants.ProfileConstants.sRemindAboutBasalInsulinFirstInjectionSetting, false);
   }

   @Override
   public boolean isRemindAboutBasalInsulinSecondInjection() {
      return mSharedPreferences.getBoolean(
            Constants.ProfileConstants.sRemindAboutBasalInsulinSecondInjectionSetting, false);
   }

   @Override
   public boolean isSynced() {
      // Defaults to true, so there is nothing to push until some writer sets the flag false.
      return mSharedPreferences.getBoolean(Constants.SharedPreferencesConstants.sSyncedSetting, true);
   }

   @Override
   public int getAppVersionCode() {
      return mSharedPreferences.getInt(
            Constants.SharedPreferencesConstants.sAppVersionCode, 0);
   }

   /**
    * These pass straight through to SharedPreferences, which throws ClassCastException if the key
    * holds a different type.
    */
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
      return mSharedPreferences.getBoolean(Constants.SharedPreferencesConstants.sUserRatedTheApp, false);
   }

   @Override
   public long getLastShowRateDialogDate() {
      return mSharedPreferences.getLong(Constants.SharedPreferencesConstants.sLastShowRateDialogDate,
            0);
   }

   @Override
   public Transaction beginTransaction() {
      // Wraps the same SharedPreferences, so a commit is seen at once by this object's getters.
      return new Transaction(mSharedPreferences);
   }

   @Override
   public void clear() {
      // Removes every key, including the application id (getApplicationId then generates a new
      // one) and the synced flag (which then reads as true again).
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
      // Null when the key is absent. Otherwise the stored string is parsed as UTC and converted to
      // local time.
      return mSharedPreferences.contains(Constants.SharedPreferencesConstants.sLastShowAddTime) ? DateTimeUtils.toLocalTime(
            DateTimeUtils.parseDateTime(
                  mSharedPreferences.getString(
                        Constants.SharedPreferencesConstants.sLastShowAddTime, ""), DateTimeZone.UTC))
            : null;
   }

   @Override
   public DateTime getLastSyncAllTime() {
      // Same scheme as getAddLastShowTime: absent means null, and a present value is read as UTC
      // and returned in local time.
      return mSharedPreferences.contains(Constants.SharedPreferencesConstants.sSyncAllTime) ? DateTimeUtils.toLocalTime(
            DateTimeUtils.parseDateTime(
                  mSharedPreferences.getString(
                        Constants.SharedPreferencesConstants.sSyncAllTime, ""), DateTimeZone.UTC))
            : null;
   }

   @Override
   public int getAdsShowFreqMin() {
      return mSharedPreferences.getInt(Constants.SharedPreferencesConstants.sAdsShowFreqMin,
            sDefaultAdsShowFreqMin);
   }

   @Override
   public DateTime getCustomDateTime(String key, DateTime defaultValue) {
      // The null default signals absence. Unlike the two getters above, the result stays in UTC
      // and is not converted to local time.
      String str = mSharedPreferences.getString(key, null);
      return str != null ? DateTimeUtils.parseDateTime(str, DateTimeZone.UTC)
            : defaultValue;
   }

   @Override
   public long getDiaryRecordsSyncRevision() {
      // A revision of 0 is returned before any diary sync has stored one.
      return mSharedPreferences.getLong(
            Constants.SharedPreferencesConstants.sDiaryRecordsSyncRevision, 0);
   }
}
