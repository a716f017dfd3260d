/*
 * Holds the app's shared string keys, account identifiers, sync task names and numeric constants
 * as static final fields, grouped into nested holder classes so callers refer to them by name
 * instead of repeating literals. ProfileConstants is the one group with logic: isProfileConstant
 * tells whether a key belongs to that group. AccountConstants is read by AccountAuthenticator,
 * both as an intent extra key and as the account type it reports. The millisecond constants at the
 * end build hours out of minutes.
 */
package com.bralavo.clientandroid;

public class Constants {

    /**
     * String keys for app-level state such as sync, tutorial, terms, rating and ads timing. The
     * string value, not the field name, is the key, so two fields with the same value name the
     * same entry.
     */
    public static class SharedPreferencesConstants {
        public static final String sSyncedSetting = "synced";
        public static final String sTutorialShown = "tutorial_shown";
        public static final String sTncAccepted = "tnc_accepted";
        public static final String sAppVersionCode = "app_version_code";
        public static final String sAppVersion = "app_version";
        public static final String sUserRatedTheApp = "user_rated_the_app";
        public static final String sTooltipHelpClickOnDashboardItemsToSeeHelpShown = "tooltip_help_click_on_dashboard_items_to_see_help_shown";
        public static final String sApplicationIdSetting = "application_id";
        public static final String sLastShowRateDialogDate = "last_show_rate_dialog_date";
        public static final String sDiaryRecordsSyncRevision = "diary_records_sync_revision";

        public static final String sLastShowAddTime = "last_add_show_time";
        public static final String sAdsShowFreqMin = "ads_show_freq_min";
        public static final String sPreviousGlucoseMeasurementUnit = "previous_glucose_measure_unit";
        public static final String sSyncAllTime = "users_profile_sync_task";
        public static final String sPreviousCarbsMeasureUnit = "previous_carbs_measure_unit";
    }

    /**
     * Keys for the user's profile: personal details, diabetes type, insulin names, glucose limits,
     * measure units, basal injection times and reminders, and the two ratio lists. All keys but
     * the last two use the pref_key_ prefix.
     */
    public static class ProfileConstants {
        public static final String sGlucoseMeasureUnitSetting = "pref_key_glucose_measure_unit";
        public static final String sAlcoholMeasureUnitSetting = "pref_key_alcohol_measure_unit";
        public static final String sBolusInsulinMeasureUnitSetting = "pref_key_short_insulin_measure_unit";
        public static final String sBasalInsulinMeasureUnitSetting = "pref_key_long_insulin_measure_unit";
        public static final String sActivityMeasureUnitSetting = "pref_key_activity_measure_unit";
        public static final String sCarbsMeasureUnitSetting = "pref_key_food_measure_unit";
        public static final String sBasalInsulinFirstInjectionTimeSetting = "pref_key_basal_insulin_first_injection_time";
        public static final String sBasalInsulinSecondInjectionTimeSetting = "pref_key_basal_insulin_second_injection_time";
        public static final String sRemindAboutBasalInsulinFirstInjectionSetting = "pref_key_remind_about_basal_insulin_first_injection";
        public static final String sRemindAboutBasalInsulinSecondInjectionSetting = "pref_key_remind_about_basal_insulin_second_injection";
        public static final String sBasalInsulinSetting = "pref_key_basal_insulin";
        public static final String sBolusInsulinSetting = "pref_key_bolus_insulin";
        public static final String sHighGlucoseSetting = "pref_key_max_glucose";
        public static final String sLowGlucoseSetting = "pref_key_min_glucose";
        public static final String sDiabetesTypeSetting = "pref_key_diabetes_type";
        public static final String sCarbsInBuSetting = "pref_key_carbs_in_bu";
        public static final String sFirstNameSetting = "pref_key_first_name";
        public static final String sLastNameSetting = "pref_key_last_name";
        public static final String sGenderSetting = "pref_key_gender";
        public static final String sBirthDateSetting = "pref_key_birth_date";
        public static final String sInsulinSensitivityFactors = "insulin_sensitivity_factors";
        public static final String sInsulinToCarbsRatios = "insulin_to_carbs_ratios";

        /**
         * Returns true only when pProperty equals one of the 22 keys declared in this class, and
         * the check covers every one of them. For example, "pref_key_gender" gives true and
         * "synced" gives false. Each test calls equals on the constant, not on the argument, so a
         * null pProperty gives false instead of throwing. A key added to this class must also be
         * added to the chain here, or it will be reported as not a profile key.
         */
        public static boolean isProfileConstant(final String pProperty) {
            return sFirstNameSetting.equals(pProperty)
                    || sLastNameSetting.equals(pProperty)
                    || sBirthDateSetting.equals(pProperty)
                    || sGenderSetting.equals(pProperty)
                    || sDiabetesTypeSetting.equals(pProperty)
                    || sCarbsInBuSetting.equals(pProperty)
                    || sBasalInsulinSetting.equals(pProperty)
                    || sBolusInsulinSetting.equals(pProperty)
                    || sLowGlucoseSetting.equals(pProperty)
                    || sHighGlucoseSetting.equals(pProperty)
                    || sGlucoseMeasureUnitSetting.equals(pProperty)
                    || sAlcoholMeasureUnitSetting.equals(pProperty)
                    || sBolusInsulinMeasureUnitSetting.equals(pProperty)
                    || sBasalInsulinMeasureUnitSetting.equals(pProperty)
                    || sActivityMeasureUnitSetting.equals(pProperty)
                    || sCarbsMeasureUnitSetting.equals(pProperty)
                    || sBasalInsulinFirstInjectionTimeSetting.equals(pProperty)
                    || sBasalInsulinSecondInjectionTimeSetting.equals(pProperty)
                    || sRemindAboutBasalInsulinFirstInjectionSetting.equals(pProperty)
                    || sRemindAboutBasalInsulinSecondInjectionSetting.equals(pProperty)
                    || sInsulinSensitivityFactors.equals(pProperty)
                    || sInsulinToCarbsRatios.equals(pProperty);
        }
    }

    public static class AppConstants {
        public static final int sThreadPoolExecutorPoolSize = 25;
    }

    public static class AccountConstants {
        /**
         * Serves two roles in AccountAuthenticator: it is the intent extra key that carries the
         * requested token type in addAccount, and it is the only token type getAuthTokenLabel
         * gives a label for.
         */
        public static final String sAuthtokenType = "authtokenType";
        /**
         * Returned as the account type in every getAuthToken reply. Its value matches
         * sPackageName.
         */
        public static final String sAccountType = "com.bralavo.clientandroid";
    }

    /**
     * Names for the sync tasks, one per kind of synced data: profile, insulins, diary records,
     * parameters and ads.
     */
    public static class SyncConstants {
        public static final String sUserProfileSyncTaskName = "users_profile_sync_task";
        public static final String sInsulinsSyncTaskName = "insulins_sync_task";
        public static final String sDiaryRecordsSyncTaskName = "diary_records_sync_task";
        public static final String sParametersSyncTaskName = "parameters_sync_task";
        public static final String sAdsSyncTaskName = "ads_sync_task";
    }

    public static class DiaryConstants {
        public static final int sMaxValue = 10000;
    }

    /**
     * 60 seconds times 1000 ms gives 60,000.
     */
    public static final int sMillisInMin = 60 * 1000;

    /**
     * 60 × 60,000 = 3,600,000, well inside the int range. Multiplying by hours into days or more
     * in int arithmetic would overflow past roughly 24 days.
     */
    public static final int sMillisInHour = 60 * sMillisInMin;

    public static final String sPackageName = "com.bralavo.clientandroid";
}
