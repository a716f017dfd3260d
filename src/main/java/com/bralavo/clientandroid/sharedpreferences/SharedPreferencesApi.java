/*
 * Read access to persisted app settings and the user's profile. Writes go through the Transaction
 * from beginTransaction and take effect when it is committed, while clear and the listener methods
 * act on the store directly. Several values come in two forms: a typed getter (birth date, gender,
 * ratio lists) and a Raw getter returning the stored string, which the sync flow uses to send
 * values unchanged.
 */
package com.bralavo.clientandroid.sharedpreferences;

import android.content.SharedPreferences;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.sharedpreferences.model.DiabetesType;
import com.bralavo.clientandroid.sharedpreferences.model.Gender;

import java.util.List;

import org.joda.time.DateTime;

public interface SharedPreferencesApi {

   /**
    * True when the key has any stored value, whatever its type.
    */
   boolean hasKey(String key);

   /**
    * In SharedPreferencesApiImpl this can write: on the first call it generates an id and stores
    * it.
    */
   long getApplicationId();

   boolean isTutorialShown();

   boolean isTncAccepted();

   float getHighGlucose();

   float getLowGlucose();

   float getTargetGlucose();

   int getCarbsInBu();

   int getActivityMeasureUnitId();

   int getAlcoholMeasureUnitId();

   int getBolusInsulinMeasureUnitId();

   int getBasalMeasureUnitId();

   int getCarbsMeasureUnitId();

   int getGlucoseMeasureUnitId();

   int getPreviousGlucoseMeasureUnitId();

   int getPreviousCarbsMeasureUnitId();

   String getFirstName();

   String getLastName();

   DateTime getBirthDate();

   String getBirthDateRaw();

   Gender getGender();

   DiabetesType getDiabetesType();

   int getBasalInsulinId();

   int getBolusInsulinId();

   /**
    * False means local profile changes are waiting to be posted to the server; the sync flow sets
    * it back to true after a successful post.
    */
   boolean isSynced();

   int getAppVersionCode();

   List<Pair<Integer, Double>> getInsulinSensitivityFactors();

   List<Pair<Integer, Double>> getInsulinToCarbsRatios();

   String getInsulinSensitivityFactorsRaw();

   String getInsulinToCarbsRatiosRaw();

   String getBasalInsulinFirstInjectionTime();

   String getBasalInsulinSecondInjectionTime();

   boolean isRemindAboutBasalInsulinFirstInjection();

   boolean isRemindAboutBasalInsulinSecondInjection();

   /**
    * The custom getters read any key, returning the caller's default when the key is absent.
    */
   int getCustomInt(String key, int defaultValue);

   float getCustomFloat(String key, float defaultValue);

   String getCustomString(String key, String defaultValue);

   boolean getCustomBoolean(String key, boolean defaultValue);

   long getDiaryRecordsSyncRevision();

   boolean isUserRatedApp();

   long getLastShowRateDialogDate();

   DateTime getAddLastShowTime();

   DateTime getLastSyncAllTime();

   int getAdsShowFreqMin();

   /**
    * Each call returns a new Transaction; none of its changes are stored until commit.
    */
   Transaction beginTransaction();

   void clear();

   void registerOnSharedPreferenceChangeListener(
         SharedPreferences.OnSharedPreferenceChangeListener listener);

   void unregisterOnSharedPreferenceChangeListener(
         SharedPreferences.OnSharedPreferenceChangeListener listener);

   /**
    * Returns defaultValue when the key has no stored string.
    */
   DateTime getCustomDateTime(String key, DateTime defaultValue);
}
