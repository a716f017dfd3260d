/*
 * Hosts the user profile settings screens in one fragment container and keeps the stored profile
 * consistent while it is edited. onCheckDone picks the root fragment once: an insulin ratios
 * screen named by the intent's category extra, or the profile menu when there is no extra. The
 * menu's callbacks then add each settings screen on top through back-stacked transactions. A
 * preferences listener registered in onCreate reacts to every profile edit: it reschedules basal
 * reminders, converts stored values when a measure unit changes, marks the profile unsynced and
 * sets mChanged, so that onDestroy sends the profile to the server. The up button and drawer state
 * are recomputed after each attach, back stack change and home press.
 */
package com.bralavo.clientandroid.ui.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.NumberUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.bralavo.clientandroid.ui.common.CommonHttpErrorHandler;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;
import com.bralavo.clientandroid.ui.dashboard.AbstractDrawerSupportActivity;
import com.bralavo.clientandroid.ui.profile.categories.UserProfileCarbsSettingFragment;
import com.bralavo.clientandroid.ui.profile.categories.UserProfileGlucoseSettingsFragment;
import com.bralavo.clientandroid.ui.profile.categories.UserProfileInsulinSettingsFragment;
import com.bralavo.clientandroid.ui.profile.categories.UserProfilePersonalSettingsFragment;
import com.bralavo.clientandroid.ui.profile.categories.UserProfileRemindersSettingsFragment;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinSensitivityFactorsFragment;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinToCarbsRatiosFragment;
import com.bralavo.clientandroid.ui.profile.views.insulinratios.InsulinRatiosPreference;
import com.bralavo.clientandroid.ui.reminders.alarms.AlarmUtils;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class ProfileActivity
        extends AbstractDrawerSupportActivity
        implements ContextDataProvider, InsulinRatiosPreference.InsulinSensitivityFactorPreferenceCallbacks, ProfileFragment.ProfileFragmentListener {

    /**
     * Bundle key that carries mOpenedFromMenu across recreation, so the restored activity keeps
     * the same up button behaviour.
     */
    public static final String sOpenedFromMenuBundleKey = "openedFromMenu";
    /**
     * Intent extra holding a SettingsCategory; when present, the activity opens straight on one
     * ratios screen instead of the profile menu.
     */
    public static final String sSettingsCategoryCode = "settingsCode";

    /**
     * Read only in onCheckDone; opening with either value puts the activity in non-menu mode,
     * where home finishes the activity.
     */
    public enum SettingsCategory {
        INSULIN_TO_GLUCOSE_FACTORS,
        INSULIN_TO_CARBS_FACTORS
    }

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    Locale mLocale;
    @Inject
    DataApi mDataApi;
    @Inject
    SyncApi mSyncApi;

    /**
     * Root fragment, set either by onAttachFragment when the fragment manager restores it after
     * recreation, or by onCheckDone.
     */
    private Fragment mFragment;
    /**
     * True only when the activity started without a category extra; it enables the drawer menu and
     * sends an unhandled home press to the superclass.
     */
    private boolean mOpenedFromMenu;
    /**
     * Set by any preference change except the sync flag, and read in onDestroy to decide whether
     * the profile is sent to the server.
     */
    private boolean mChanged = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(sOpenedFromMenuBundleKey , mOpenedFromMenu);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A non-null mFragment stops onCheckDone from building a new root fragment. The first
        // fragment attached is the root; screens and dialogs added on top of it are not.
        if (mFragment == null) {
            mFragment = fragment;
        }
        refreshBackButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the listener registration below, because mSharedPreferencesApi
        // is an injected field.
        AppUtils.getAppComponent(this).inject(this);

        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);

        // Without a saved bundle the flag keeps its default until onCheckDone sets it from the
        // intent.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey(sOpenedFromMenuBundleKey))) {
            mOpenedFromMenu = savedInstanceState.getBoolean(sOpenedFromMenuBundleKey);
        }

        // Sets the title from the topmost fragment after each back stack change; a null title
        // resource leaves the current title in place.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (!getSupportFragmentManager().getFragments().isEmpty()) {
                    // The cast requires every fragment in this manager to extend
                    // AbstractBaseFragment, or a ClassCastException is thrown.
                    Integer resourceId = ((AbstractBaseFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1)).getTitleResourceId();
                    if (resourceId != null) {
                        setTitle(resourceId);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed first, so the sync below is the only work still tied to the
        // profile edits.
        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
        if (mChanged) {
            // Runs only after at least one edit; missing network and client errors are ignored,
            // while an auth failure calls refresh().
            mSyncApi.syncUserProfileAsync(this, new CommonHttpErrorHandler(this) {
                @Override
                protected void onNoNetworkException() {
                }

                @Override
                protected void onAuthException() {
                    refresh();
                }

                @Override
                protected void onClientException(HttpClientException exc) {
                    // Just do nothing
                }
            }, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCheckDone() {
        Intent intent = getIntent();
        if (mFragment == null) {
            if (intent.hasExtra(sSettingsCategoryCode)) {
                // The extra must be a SettingsCategory, since it is cast without a check.
                switch ((SettingsCategory) intent.getSerializableExtra(sSettingsCategoryCode)) {
                    case INSULIN_TO_GLUCOSE_FACTORS:
                        mFragment = new InsulinSensitivityFactorsFragment();
                        break;
                    case INSULIN_TO_CARBS_FACTORS:
                        mFragment = new InsulinToCarbsRatiosFragment();
                        break;
                    default:
                        break;
                }
                mOpenedFromMenu = false;
            } else {
                mOpenedFromMenu = true;
                mFragment = new ProfileFragment();
            }
        }
        // replace is not added to the back stack, so the root fragment is never popped. Screens
        // opened later are added on top of it, and stay when the root is already shown.
        if (!mFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();
        }
        refreshBackButton();
    }

    /**
     * Kept as a field so onDestroy can remove the same instance it added.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            refreshBackButton();
        }
    };

    /**
     * Writes made inside this listener, such as converted values and the sync flag, fire it again
     * with their own keys. The converters act only on unit keys, so those repeat calls do not
     * convert a second time.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes of the sync flag itself are not profile edits
            if (StringUtils.equals(Constants.SharedPreferencesConstants.sSyncedSetting, key)) return;
            // All conversions run before the profile is marked unsynced, so the values a later
            // sync sends are already in the new unit.
            rescheduleAlarmsIfNeeded(key);
            convertHighLowGlucoseValuesToNewMeasureUnitIfNeeded(key, Constants.ProfileConstants.sHighGlucoseSetting);
            convertHighLowGlucoseValuesToNewMeasureUnitIfNeeded(key, Constants.ProfileConstants.sLowGlucoseSetting);
            convertInsulinSensitivityFactorsIfNeeded(key);
            convertInsulinToCarbsRatiosIfNeeded(key);
            mSharedPreferencesApi.beginTransaction().setSynced(false).commit();
            mChanged = true;
        }

        private void rescheduleAlarmsIfNeeded(String changedKey) {
            // Any change to either reminder switch or either injection time rebuilds the basal
            // reminders from the current preferences.
            if (
                        (StringUtils.equals(Constants.ProfileConstants.sRemindAboutBasalInsulinFirstInjectionSetting, changedKey))
                    ||  (StringUtils.equals(Constants.ProfileConstants.sRemindAboutBasalInsulinSecondInjectionSetting, changedKey))
                    ||  (StringUtils.equals(Constants.ProfileConstants.sBasalInsulinFirstInjectionTimeSetting, changedKey))
                    ||  (StringUtils.equals(Constants.ProfileConstants.sBasalInsulinSecondInjectionTimeSetting, changedKey))
                   ) {
                AlarmUtils.rescheduleBasalInsulinReminders(getApplicationContext(), mSharedPreferencesApi);
            }
        }

        // Rescales one stored limit from the previous unit to the new one, rounding to the new
        // unit's displayed places. For example, 7.2 with a source factor of 2 and a target factor
        // of 5 becomes 7.2 * 5 / 2 = 18.0. An unset value reads as 0 and stays 0.
        private void convertHighLowGlucoseValuesToNewMeasureUnitIfNeeded(String changedKey, String currentKey) {
            if (StringUtils.equals(Constants.ProfileConstants.sGlucoseMeasureUnitSetting, changedKey)) {
                MeasureUnit toMeasureUnit = mDataApi.getMeasureUnit(mSharedPreferencesApi.getGlucoseMeasureUnitId());
                MeasureUnit fromMeasureUnit = mDataApi.getMeasureUnit(mSharedPreferencesApi.getPreviousGlucoseMeasureUnitId());

                float glucose = mSharedPreferencesApi.getCustomFloat(currentKey, 0.0f);
                float newGlucose = NumberUtils.roundValue((float) (glucose * toMeasureUnit.getFactor() / fromMeasureUnit.getFactor()), toMeasureUnit.getDisplayedDecimalPlaces());
                mSharedPreferencesApi.beginTransaction().setCustomFloat(currentKey, newGlucose).commit();
            }
        }

        // Scales each pair's second value in place and returns the same list; the first value is
        // never touched. When the changed key is not expectedKey, the list is returned unchanged.
        private List<Pair<Integer, Double>> getConvertedInsulinRatiosIfNeeded(String expectedKey, String changedKey, int fromMeasureUnitId, int toMeasureUnitId, List<Pair<Integer, Double>> insulinRatios) {
            if (StringUtils.equals(expectedKey, changedKey)) {
                MeasureUnit toMeasureUnit = mDataApi.getMeasureUnit(toMeasureUnitId);
                MeasureUnit fromMeasureUnit = mDataApi.getMeasureUnit(fromMeasureUnitId);

                for (Pair<Integer, Double> ratio: insulinRatios) {
                    double ratioValue = ratio.getValue2();
                    double newRatioValue = ratioValue * toMeasureUnit.getFactor() / fromMeasureUnit.getFactor();
                    ratio.setValue2(NumberUtils.roundValue(newRatioValue, toMeasureUnit.getDisplayedDecimalPlaces()));
                }
            }
            return insulinRatios;
        }

        // Rewrites the sensitivity factors on every call, converted only when the glucose unit
        // changed.
        private void convertInsulinSensitivityFactorsIfNeeded(String changedKey) {
            mSharedPreferencesApi.beginTransaction()
                    .setInsulinSensitivityFactors(getConvertedInsulinRatiosIfNeeded(
                            Constants.ProfileConstants.sGlucoseMeasureUnitSetting,
                            changedKey,
                            mSharedPreferencesApi.getPreviousGlucoseMeasureUnitId(),
                            mSharedPreferencesApi.getGlucoseMeasureUnitId(),
                            mSharedPreferencesApi.getInsulinSensitivityFactors()))
                    .commit();
        }

        // Same as above for carbs ratios, keyed on the carbs unit and using its previous and
        // current ids.
        private void convertInsulinToCarbsRatiosIfNeeded(String changedKey) {
            mSharedPreferencesApi.beginTransaction()
                    .setInsulinToCarbsRatios(getConvertedInsulinRatiosIfNeeded(
                            Constants.ProfileConstants.sCarbsMeasureUnitSetting,
                            changedKey,
                            mSharedPreferencesApi.getPreviousCarbsMeasureUnitId(),
                            mSharedPreferencesApi.getCarbsMeasureUnitId(),
                            mSharedPreferencesApi.getInsulinToCarbsRatios()))
                    .commit();
        }
    };

    /**
     * The menu is enabled only in menu mode while just the root is shown. For example, with one
     * settings screen added, there are 2 fragments and 1 back stack entry, so the menu is off
     * until that screen is popped.
     */
    private void refreshBackButton() {
        setMenuEnabled(
                mOpenedFromMenu && (getSupportFragmentManager().getFragments() != null) && (
                        (getSupportFragmentManager().getFragments().size() == 1)
                                || (getSupportFragmentManager().getBackStackEntryCount() == 0)

                )
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    if (mOpenedFromMenu) {
                        handled = super.onOptionsItemSelected(item);
                    } else {
                        handled = true;
                        finish();
                    }
                } else {
                    handled = true;
                }
                refreshBackButton();
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }

    @Override
    public Locale provideLocale() {
        return mLocale;
    }

    @Override
    public SharedPreferencesApi provideSharedPreferencesApi() {
        return mSharedPreferencesApi;
    }

    @Override
    public DataApi provideDataApi() {
        return mDataApi;
    }

    @Override
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void openPersonalSettings() {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new UserProfilePersonalSettingsFragment()).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void openGlucoseSettings() {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new UserProfileGlucoseSettingsFragment()).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void openCarbsSettings() {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new UserProfileCarbsSettingFragment()).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void openInsulinSettings() {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new UserProfileInsulinSettingsFragment()).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void openReminderSettings() {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new UserProfileRemindersSettingsFragment()).addToBackStack(null).commitAllowingStateLoss();
    }
}
