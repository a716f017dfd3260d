/*
 * Dagger component that fills the @Inject members of Android-created objects from MainModule's
 * bindings. Fragments, activities, views, broadcast receivers, a content provider and a loader are
 * built outside Dagger, so each must be passed to its inject overload once it exists. The
 * @Singleton scope matches MainModule's @Singleton providers, so those objects are built once per
 * component instance and shared by every injected target.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.ui.analytics.AnalyticsActivity;
import com.bralavo.clientandroid.ui.analytics.AnalyticsHostFragment;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsChartsView;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsSummaryView;
import com.bralavo.clientandroid.ui.auth.SignInWithEmailFragment;
import com.bralavo.clientandroid.ui.auth.SignUpActivity;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.dashboard.DashboardFragment;
import com.bralavo.clientandroid.ui.dashboard.widgets.glucose.GlucoseChartWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile.InsulinActionProfileChart;
import com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile.InsulinActionProfileWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.SmartRateWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.summary.SummaryWidget;
import com.bralavo.clientandroid.ui.diary.DiaryActivity;
import com.bralavo.clientandroid.ui.diary.DiaryFragment;
import com.bralavo.clientandroid.ui.diary.DiaryRecordsLoader;
import com.bralavo.clientandroid.ui.diary.SearchSuggestionsProvider;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordFragment;
import com.bralavo.clientandroid.ui.feedback.FeedbackFragment;
import com.bralavo.clientandroid.ui.profile.ProfileActivity;
import com.bralavo.clientandroid.ui.profile.ProfileFragment;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinSensitivityFactorsFragment;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinToCarbsRatiosFragment;
import com.bralavo.clientandroid.ui.profile.views.insulintypes.BasalInsulinPreference;
import com.bralavo.clientandroid.ui.profile.views.insulintypes.BolusInsulinPreference;
import com.bralavo.clientandroid.ui.reminders.alarms.OneTimeAlarmBroadcastReceiver;
import com.bralavo.clientandroid.ui.reminders.alarms.RepeatingAlarmBroadcastReceiver;
import com.bralavo.clientandroid.ui.reminders.alarms.TimezoneChangeBroadcastReceiver;
import com.bralavo.clientandroid.ui.requiredinsulincalc.RequiredInsulinCalcFragment;
import com.bralavo.clientandroid.ui.tutorial.TutorialActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = MainModule.class)
public interface AppComponent {

    /* Fragments */
    void inject(DashboardFragment dashboardFragment);

    /**
     * Each overload injects only the members declared by its parameter type and that type's
     * superclasses; Dagger picks the overload by the argument's static type.
     */
    void inject(SignInWithEmailFragment fragment);

    void inject(AnalyticsHostFragment analyticsHostFragment);

    void inject(EditDiaryRecordFragment editDiaryRecordFragment);

    void inject(RequiredInsulinCalcFragment fragment);

    void inject(ProfileFragment fragment);

    void inject(InsulinSensitivityFactorsFragment fragment);

    void inject(InsulinToCarbsRatiosFragment fragment);

    void inject(DiaryFragment diaryFragment);

    void inject(FeedbackFragment feedbackFragment);

    /* Activities */
    void inject(DiaryActivity activity);

    void inject(ProfileActivity profileActivity);

    void inject(EditDiaryRecordActivity editDiaryRecordActivity);

    void inject(AbstractAuthenticationSupportActivity activity);

    void inject(DashboardActivity dashboardActivity);

    void inject(AnalyticsActivity analyticsActivity);

    void inject(SignUpActivity signUpActivity);

    void inject(TutorialActivity tutorialActivity);

    /* Views */

    void inject(GlucoseChartWidget view);

    /**
     * Views get no constructor injection from the layout inflater, so they are injected here once
     * constructed.
     */
    void inject(SummaryWidget summaryWidget);

    void inject(SmartRateWidget smartRateWidget);

    void inject(AnalyticsChartsView analyticsChartView);

    void inject(AnalyticsSummaryView analyticsSummaryView);

    /**
     * Preference objects are likewise framework-created and are injected after construction.
     */
    void inject(BasalInsulinPreference basalInsulinPreference);

    void inject(BolusInsulinPreference bolusInsulinPreference);

    void inject(InsulinActionProfileWidget insulinActionProfileWidget);

    void inject(InsulinActionProfileChart insulinActionProfileChart);

    /* Broadcast Receivers */
    void inject(RepeatingAlarmBroadcastReceiver repeatingAlarmBroadcastReceiver);

    /**
     * Android may create a new receiver object for each broadcast, so injection applies to each
     * such instance, not once for the app.
     */
    void inject(OneTimeAlarmBroadcastReceiver oneTimeAlarmBroadcastReceiver);

    void inject(TimezoneChangeBroadcastReceiver timezoneChangeBroadcastReceiver);

    /* Content Providers and Loaders */
    void inject(SearchSuggestionsProvider searchSuggestionsProvider);

    /**
     * Adding another target type means adding another overload here; a type with no overload
     * cannot be passed to inject.
     */
    void inject(DiaryRecordsLoader diaryRecordsLoader);
}
