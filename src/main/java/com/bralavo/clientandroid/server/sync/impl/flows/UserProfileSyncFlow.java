/*
 * Keeps the user's profile settings in step between the local preference store and the users
 * server. doSync holds a class-wide lock for the whole run. While holding it, doSync first posts
 * the local profile, but only when the store reports unsynced changes. It then always fetches the
 * server profile and writes every field back in one committed transaction. fromSettings and
 * toSettings are the two directions of the field mapping, and basal insulin reminders are
 * rescheduled after each pull so alarms follow the newly stored values.
 */
package com.bralavo.clientandroid.server.sync.impl.flows;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.dto.UserProfile;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.sharedpreferences.Transaction;
import com.bralavo.clientandroid.ui.reminders.alarms.AlarmUtils;

public class UserProfileSyncFlow extends AbstractSyncFlow {

   private static final String sTag = "UserProfileSyncTask";

   /**
    * Static, so every instance shares it: two syncs in one process never interleave their push and
    * pull steps.
    */
   private static final Object sLock = new Object();

   private UsersService mUsersService;

   private Context mContext;

   public UserProfileSyncFlow(
         UsersService usersService,
         Context context,
         SharedPreferencesApi sharedPreferencesApi) {
      super(sharedPreferencesApi);
      mUsersService = usersService;
      mContext = context;
   }

   @Override
   protected void doSync(Bundle params) throws Exception {
      // Serialising the whole run stops one sync's pull from landing between another sync's post
      // and its setSynced(true).
      synchronized (sLock) {
         Log.i(sTag, "User profile sync started");

         // In SharedPreferencesApiImpl an unset synced flag reads as true, so a fresh store skips
         // the push and only pulls.
         if (!mSharedPreferencesApi.isSynced()) {
            pushUserProfileSettings();
         }
         // The pull runs after any push, so local edits reach the server before the server's
         // profile overwrites them locally.
         pullUserProfileSettings();

         Log.i(sTag, "User profile sync successfully finished");
      }
   }

   /**
    * Posts the locally stored profile, then marks the store synced; the exception from a failed
    * post leaves the flag false so the next sync posts again.
    */
   private void pushUserProfileSettings() throws Exception {
      UsersServiceApi.PostUserProfileRequest postUserProfileRequest =
            new UsersServiceApi.PostUserProfileRequest();
      postUserProfileRequest.data = fromSettings();
      mUsersService.postUserProfile(AppUtils.getAppVersionName(mContext),
            postUserProfileRequest);

      // Set only after postUserProfile returns, since a throw skips this line.
      mSharedPreferencesApi.beginTransaction()
            .setSynced(true)
            .commit();
   }

   /**
    * Replaces the local profile with the server's copy; a failing request throws before any local
    * value is touched.
    */
   private void pullUserProfileSettings() throws Exception {
      UsersServiceApi.GetUserProfileResponse response = mUsersService.getUserProfile(
            AppUtils.getAppVersionName(mContext));
      // All fields go into one transaction committed once, so readers see either the whole old
      // profile or the whole new one.
      Transaction transaction = mSharedPreferencesApi.beginTransaction();
      toSettings(transaction, response.data);
      transaction.commit();

      // Runs after commit so the rescheduling reads the new injection times and reminder switches
      // from the store.
      AlarmUtils.rescheduleBasalInsulinReminders(mContext, mSharedPreferencesApi);
   }

   @Override
   public String getTaskName() {
      return Constants.SyncConstants.sUserProfileSyncTaskName;
   }

   /**
    * Writes the encoded fields (diabetes type, birth date, gender, ratio lists) through Raw
    * setters as they arrive, with no parsing. Returns the same transaction for chaining and leaves
    * committing to the caller.
    */
   private Transaction toSettings(Transaction transaction,
         UserProfile userProfile) {
      return transaction.setHighGlucose(userProfile.highGlucose)
            .setLowGlucose(userProfile.lowGlucose)
            .setCarbsInBu(userProfile.carbsInBu)
            .setActivityMeasureUnitId(userProfile.activityMeasureUnit)
            .setAlcoholMeasureUnitId(userProfile.alcoholMeasureUnit)
            .setBolusInsulinMeasureUnitId(userProfile.bolusInsulinMeasureUnit)
            .setBasalInsulinMeasureUnitId(userProfile.basalInsulinMeasureUnit)
            .setCarbsMeasureUnitId(userProfile.carbsMeasureUnit)
            .setGlucoseMeasureUnitId(userProfile.glucoseMeasureUnit)
            .setDiabetesTypeRaw(userProfile.diabetesType)
            .setBasalInsulin(userProfile.basalInsulin)
            .setBolusInsulin(userProfile.bolusInsulin)
            .setFirstName(userProfile.firstName)
            .setLastName(userProfile.lastName)
            .setBirthDateRaw(userProfile.birthDate)
            .setGenderRaw(userProfile.gender)
            .setBasalInsulinFirstInjectionTime(
                  userProfile.basalInsulinFirstInjectionTime)
            .setBasalInsulinSecondInjectionTime(
                  userProfile.basalInsulinSecondInjectionTime)
            .setRemindAboutBasalInsulinFirstInjection(
                  userProfile.remindAboutBasalInsulinFirstInjection)
            .setRemindAboutBasalInsulinSecondInjection(
                  userProfile.remindAboutBasalInsulinSecondInjection)
            .setInsulinToCarbsRatiosRaw(userProfile.insulinToCarbsRatios)
            .setInsulinSensitivityFactorsRaw(
                  userProfile.insulinSensitivityFactors);
   }

   /**
    * Builds the outbound profile from the store, the reverse of toSettings. Birth date, gender and
    * diabetes type come from the typed getters and are turned back into a formatted date, a name
    * and a number, while the ratio lists are sent as their stored raw strings.
    */
   private UserProfile fromSettings() {
      UserProfile userProfile = new UserProfile();
      userProfile.highGlucose = mSharedPreferencesApi.getHighGlucose();
      userProfile.lowGlucose = mSharedPreferencesApi.getLowGlucose();
      userProfile.carbsInBu = mSharedPreferencesApi.getCarbsInBu();
      userProfile.activityMeasureUnit = mSharedPreferencesApi
            .getActivityMeasureUnitId();
      userProfile.alcoholMeasureUnit = mSharedPreferencesApi
            .getAlcoholMeasureUnitId();
      userProfile.bolusInsulinMeasureUnit = mSharedPreferencesApi
            .getBolusInsulinMeasureUnitId();
      userProfile.basalInsulinMeasureUnit = mSharedPreferencesApi
            .getBasalMeasureUnitId();
      userProfile.carbsMeasureUnit = mSharedPreferencesApi
            .getCarbsMeasureUnitId();
      userProfile.glucoseMeasureUnit = mSharedPreferencesApi
            .getGlucoseMeasureUnitId();
      userProfile.firstName = mSharedPreferencesApi.getFirstName();
      userProfile.lastName = mSharedPreferencesApi.getLastName();
      userProfile.birthDate = DateTimeUtils.formatDate(
            mSharedPreferencesApi.getBirthDate());
      userProfile.gender = mSharedPreferencesApi.getGender().getName();
      // With no stored diabetes type, SharedPreferencesApiImpl looks up number 1.
      userProfile.diabetesType = mSharedPreferencesApi.getDiabetesType()
            .getNumber();
      userProfile.basalInsulin = mSharedPreferencesApi.getBasalInsulinId();
      userProfile.bolusInsulin = mSharedPreferencesApi.getBolusInsulinId();
      userProfile.basalInsulinFirstInjectionTime = mSharedPreferencesApi
            .getBasalInsulinFirstInjectionTime();
      userProfile.basalInsulinSecondInjectionTime = mSharedPreferencesApi
            .getBasalInsulinSecondInjectionTime();
      userProfile.remindAboutBasalInsulinFirstInjection = mSharedPreferencesApi
            .isRemindAboutBasalInsulinFirstInjection();
      userProfile.remindAboutBasalInsulinSecondInjection = mSharedPreferencesApi
            .isRemindAboutBasalInsulinSecondInjection();
      userProfile.insulinToCarbsRatios = mSharedPreferencesApi
            .getInsulinToCarbsRatiosRaw();
      userProfile.insulinSensitivityFactors = mSharedPreferencesApi
            .getInsulinSensitivityFactorsRaw();
      return userProfile;
   }
}
