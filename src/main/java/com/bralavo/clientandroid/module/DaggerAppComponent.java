/*
 * Builds the app's object graph from a single MainModule. The Builder takes the module, build()
 * passes it to the constructor, and initialize() turns each of the module's provider methods into
 * a Provider. It then combines those providers into one MembersInjector per screen, view, widget
 * or receiver type. Each inject(...) overload hands its target to the matching injector, which
 * sets the target's fields from the providers it holds. All providers except the
 * shared-preferences one are wrapped in DoubleCheck, so within one component each builds its
 * object on first use and then returns that same object.
 */
package com.bralavo.clientandroid.module;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.http.AdsService;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.ReportsService;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.WebImageLoader;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.ads.AdsProvider;
import com.bralavo.clientandroid.ui.analytics.AnalyticsActivity;
import com.bralavo.clientandroid.ui.analytics.AnalyticsActivity_MembersInjector;
import com.bralavo.clientandroid.ui.analytics.AnalyticsHostFragment;
import com.bralavo.clientandroid.ui.analytics.AnalyticsHostFragment_MembersInjector;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsChartsView;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsChartsView_MembersInjector;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsSummaryView;
import com.bralavo.clientandroid.ui.analytics.views.AnalyticsSummaryView_MembersInjector;
import com.bralavo.clientandroid.ui.auth.SignInWithEmailFragment;
import com.bralavo.clientandroid.ui.auth.SignInWithEmailFragment_MembersInjector;
import com.bralavo.clientandroid.ui.auth.SignUpActivity;
import com.bralavo.clientandroid.ui.auth.SignUpActivity_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity;
import com.bralavo.clientandroid.ui.dashboard.AbstractAuthenticationSupportActivity_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.DashboardFragment;
import com.bralavo.clientandroid.ui.dashboard.DashboardFragment_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.widgets.glucose.GlucoseChartWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.glucose.GlucoseChartWidget_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;
import com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile.InsulinActionProfileChart;
import com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile.InsulinActionProfileChart_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile.InsulinActionProfileWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.insulinprofile.InsulinActionProfileWidget_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.SmartRateWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.SmartRateWidget_MembersInjector;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;
import com.bralavo.clientandroid.ui.dashboard.widgets.summary.SummaryWidget;
import com.bralavo.clientandroid.ui.dashboard.widgets.summary.SummaryWidget_MembersInjector;
import com.bralavo.clientandroid.ui.diary.DiaryActivity;
import com.bralavo.clientandroid.ui.diary.DiaryActivity_MembersInjector;
import com.bralavo.clientandroid.ui.diary.DiaryFragment;
import com.bralavo.clientandroid.ui.diary.DiaryFragment_MembersInjector;
import com.bralavo.clientandroid.ui.diary.DiaryRecordsLoader;
import com.bralavo.clientandroid.ui.diary.SearchSuggestionsProvider;
import com.bralavo.clientandroid.ui.diary.SearchSuggestionsProvider_MembersInjector;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity_MembersInjector;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordFragment;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordFragment_MembersInjector;
import com.bralavo.clientandroid.ui.feedback.FeedbackFragment;
import com.bralavo.clientandroid.ui.feedback.FeedbackFragment_MembersInjector;
import com.bralavo.clientandroid.ui.profile.ProfileActivity;
import com.bralavo.clientandroid.ui.profile.ProfileActivity_MembersInjector;
import com.bralavo.clientandroid.ui.profile.ProfileFragment;
import com.bralavo.clientandroid.ui.profile.ProfileFragment_MembersInjector;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinSensitivityFactorsFragment;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinSensitivityFactorsFragment_MembersInjector;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinToCarbsRatiosFragment;
import com.bralavo.clientandroid.ui.profile.insulinratios.InsulinToCarbsRatiosFragment_MembersInjector;
import com.bralavo.clientandroid.ui.profile.views.insulintypes.BasalInsulinPreference;
import com.bralavo.clientandroid.ui.profile.views.insulintypes.BasalInsulinPreference_MembersInjector;
import com.bralavo.clientandroid.ui.profile.views.insulintypes.BolusInsulinPreference;
import com.bralavo.clientandroid.ui.profile.views.insulintypes.BolusInsulinPreference_MembersInjector;
import com.bralavo.clientandroid.ui.reminders.alarms.OneTimeAlarmBroadcastReceiver;
import com.bralavo.clientandroid.ui.reminders.alarms.OneTimeAlarmBroadcastReceiver_MembersInjector;
import com.bralavo.clientandroid.ui.reminders.alarms.RepeatingAlarmBroadcastReceiver;
import com.bralavo.clientandroid.ui.reminders.alarms.RepeatingAlarmBroadcastReceiver_MembersInjector;
import com.bralavo.clientandroid.ui.reminders.alarms.TimezoneChangeBroadcastReceiver;
import com.bralavo.clientandroid.ui.reminders.alarms.TimezoneChangeBroadcastReceiver_MembersInjector;
import com.bralavo.clientandroid.ui.requiredinsulincalc.RequiredInsulinCalcFragment;
import com.bralavo.clientandroid.ui.requiredinsulincalc.RequiredInsulinCalcFragment_MembersInjector;
import com.bralavo.clientandroid.ui.tutorial.TutorialActivity;
import com.bralavo.clientandroid.ui.tutorial.TutorialActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.Locale;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Each instance keeps its own DoubleCheck caches, so two components built from the same module
 * call the module's provider methods separately and do not share cached objects with each other.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * DoubleCheck wraps every provider in this block except the shared-preferences one, so the first
   * get() builds the object and every later get() returns the same one.
   */
  private Provider<Locale> provideLocaleProvider;
  /**
   * A plain factory with no cache, so every injection that needs it calls the module's provider
   * method again.
   */
  private Provider<SharedPreferencesApi> provideSharedPreferencesApiProvider;
  private Provider<DBHelper> provideDbHelperProvider;
  private Provider<DataApi> provideDataApiProvider;
  private Provider<RestAdapter> restAdapterProvider;
  private Provider<UsersService> provideUsersServiceProvider;
  private Provider<DiaryService> provideDiaryServiceProvider;
  private Provider<AdsService> provideAdsServiceProvider;
  private Provider<EventBus> provideBusProvider;
  /**
   * Built from the users, diary and ads services plus the data API, preferences, locale and bus.
   * The migrator, the ads provider and several activity injectors all take this one cached object.
   */
  private Provider<SyncApi> provideServerApiProvider;
  private Provider<ApplicationMigrator> provideApplicationMigratorProvider;
  private Provider<ReportsService> provideReportsServiceProvider;
  /**
   * One injector per injectable type, each holding the providers it was created with. They are
   * assigned only in initialize() and only read by the inject methods afterwards.
   */
  private MembersInjector<AnalyticsHostFragment> analyticsHostFragmentMembersInjector;
  private MembersInjector<AnalyticsSummaryView> analyticsSummaryViewMembersInjector;
  private MembersInjector<AnalyticsChartsView> analyticsChartsViewMembersInjector;
  private MembersInjector<SignInWithEmailFragment> signInWithEmailFragmentMembersInjector;
  private MembersInjector<SignUpActivity> signUpActivityMembersInjector;
  private MembersInjector<DashboardActivity> dashboardActivityMembersInjector;
  /**
   * Passed only to the ads provider's factory, so nothing else in the graph receives this loader
   * directly.
   */
  private Provider<WebImageLoader> provideWebImageLoaderProvider;
  /**
   * Cached, and built from the data API, image loader and server API providers; only the dashboard
   * fragment injector takes it.
   */
  private Provider<AdsProvider> adsProvider;
  private MembersInjector<DashboardFragment> dashboardFragmentMembersInjector;
  /**
   * A single cached calculator shared by the insulin action profile widget, the summary widget and
   * the required-insulin fragment.
   */
  private Provider<InsulinCalc> provideActiveInsulinCalcProvider;
  private MembersInjector<InsulinActionProfileWidget> insulinActionProfileWidgetMembersInjector;
  /**
   * Built from the data API and preferences providers; the summary widget and the smart rate
   * widget share the one cached instance.
   */
  private Provider<RateCalc> provideRateCalcProvider;
  private MembersInjector<SummaryWidget> summaryWidgetMembersInjector;
  private MembersInjector<InsulinActionProfileChart> insulinActionProfileChartMembersInjector;
  private MembersInjector<GlucoseChartWidget> glucoseChartWidgetMembersInjector;
  private MembersInjector<SmartRateWidget> smartRateWidgetMembersInjector;
  private MembersInjector<DiaryActivity> diaryActivityMembersInjector;
  private MembersInjector<DiaryFragment> diaryFragmentMembersInjector;
  private MembersInjector<SearchSuggestionsProvider> searchSuggestionsProviderMembersInjector;
  private MembersInjector<EditDiaryRecordActivity> editDiaryRecordActivityMembersInjector;
  private MembersInjector<EditDiaryRecordFragment> editDiaryRecordFragmentMembersInjector;
  private MembersInjector<RequiredInsulinCalcFragment> requiredInsulinCalcFragmentMembersInjector;
  private MembersInjector<FeedbackFragment> feedbackFragmentMembersInjector;
  private MembersInjector<InsulinSensitivityFactorsFragment> insulinSensitivityFactorsFragmentMembersInjector;
  private MembersInjector<InsulinToCarbsRatiosFragment> insulinToCarbsRatiosFragmentMembersInjector;
  private MembersInjector<ProfileActivity> profileActivityMembersInjector;
  private MembersInjector<ProfileFragment> profileFragmentMembersInjector;
  private MembersInjector<BasalInsulinPreference> basalInsulinPreferenceMembersInjector;
  private MembersInjector<BolusInsulinPreference> bolusInsulinPreferenceMembersInjector;
  private MembersInjector<OneTimeAlarmBroadcastReceiver> oneTimeAlarmBroadcastReceiverMembersInjector;
  private MembersInjector<RepeatingAlarmBroadcastReceiver> repeatingAlarmBroadcastReceiverMembersInjector;
  private MembersInjector<TimezoneChangeBroadcastReceiver> timezoneChangeBroadcastReceiverMembersInjector;
  private MembersInjector<TutorialActivity> tutorialActivityMembersInjector;
  private MembersInjector<AnalyticsActivity> analyticsActivityMembersInjector;
  private MembersInjector<AbstractAuthenticationSupportActivity> abstractAuthenticationSupportActivityMembersInjector;

  /**
   * Reachable only through Builder.build(), which has already checked that the module is set, so
   * initialize() can read builder.mainModule without its own null check.
   */
  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }

  /**
   * Entry point for callers: builder().mainModule(module).build() returns a ready component.
   */
  public static Builder builder() {  
    return new Builder();
  }

  
  /**
   * Assigns fields in dependency order. A provider field passed into a create() call is read at
   * that moment, so moving an assignment below its first use would give the factory or injector
   * null instead of the provider. Objects are not built here; the wrapped factories call the
   * module only when an injector first asks for a value.
   */
  private void initialize(final Builder builder) {  
    // Assigned first because most injectors and several later providers take the locale.
    this.provideLocaleProvider = DoubleCheck.provider(MainModule_ProvideLocaleFactory.create(builder.mainModule));
    this.provideDbHelperProvider = DoubleCheck.provider(MainModule_ProvideDbHelperFactory.create(builder.mainModule));
    // Needs the database-helper provider, which is why that provider is assigned on the line
    // above. On first use, the cached data API asks the cached helper provider for its helper, so
    // both are built at most once.
    this.provideDataApiProvider = DoubleCheck.provider(MainModule_ProvideDataApiFactory.create(builder.mainModule, provideDbHelperProvider));
    this.provideBusProvider = DoubleCheck.provider(MainModule_ProvideBusFactory.create(builder.mainModule));
    this.analyticsHostFragmentMembersInjector = AnalyticsHostFragment_MembersInjector.create(provideLocaleProvider, provideDataApiProvider, provideBusProvider);
    // Assigned here because the analytics summary view injector on the next line is the first to
    // need it. Since this provider is not wrapped, every injection that takes it calls the module
    // again.
    this.provideSharedPreferencesApiProvider = MainModule_ProvideSharedPreferencesApiFactory.create(builder.mainModule);
    this.analyticsSummaryViewMembersInjector = AnalyticsSummaryView_MembersInjector.create(provideSharedPreferencesApiProvider, provideDataApiProvider, provideLocaleProvider);
    this.analyticsChartsViewMembersInjector = AnalyticsChartsView_MembersInjector.create(provideSharedPreferencesApiProvider, provideDataApiProvider, provideLocaleProvider);
    // One cached RestAdapter feeds the users, diary, ads and reports services.
    this.restAdapterProvider = DoubleCheck.provider(MainModule_RestAdapterFactory.create(builder.mainModule));
    // The users service must exist before the diary, ads and reports service factories, because
    // each of them also takes it.
    this.provideUsersServiceProvider = DoubleCheck.provider(MainModule_ProvideUsersServiceFactory.create(builder.mainModule, restAdapterProvider));
    this.signInWithEmailFragmentMembersInjector = SignInWithEmailFragment_MembersInjector.create(provideUsersServiceProvider, provideLocaleProvider, provideSharedPreferencesApiProvider);
    this.signUpActivityMembersInjector = SignUpActivity_MembersInjector.create(provideUsersServiceProvider, provideLocaleProvider, provideSharedPreferencesApiProvider);
    // The diary and ads services share the cached users service and rest adapter, so the first one
    // built triggers those two and the second reuses them.
    this.provideDiaryServiceProvider = DoubleCheck.provider(MainModule_ProvideDiaryServiceFactory.create(builder.mainModule, provideUsersServiceProvider, restAdapterProvider));
    this.provideAdsServiceProvider = DoubleCheck.provider(MainModule_ProvideAdsServiceFactory.create(builder.mainModule, provideUsersServiceProvider, restAdapterProvider));
    // All seven inputs are assigned above. This provider must come before the migrator, the ads
    // provider and the activity injectors that take it.
    this.provideServerApiProvider = DoubleCheck.provider(MainModule_ProvideServerApiFactory.create(builder.mainModule, provideUsersServiceProvider, provideDiaryServiceProvider, provideAdsServiceProvider, provideDataApiProvider, provideSharedPreferencesApiProvider, provideLocaleProvider, provideBusProvider));
    // Depends on the server API provider, so it cannot move above the previous line.
    this.provideApplicationMigratorProvider = DoubleCheck.provider(MainModule_ProvideApplicationMigratorFactory.create(builder.mainModule, provideDataApiProvider, provideSharedPreferencesApiProvider, provideServerApiProvider));
    // For example, the first injection of a DashboardActivity asks the server API provider for its
    // object. That pulls the users, diary and ads services, which pull the rest adapter in turn;
    // all of them stay cached for later injections.
    this.dashboardActivityMembersInjector = DashboardActivity_MembersInjector.create(provideServerApiProvider, provideLocaleProvider, provideApplicationMigratorProvider, provideDataApiProvider, provideSharedPreferencesApiProvider);
    this.provideWebImageLoaderProvider = DoubleCheck.provider(MainModule_ProvideWebImageLoaderFactory.create(builder.mainModule));
    // Takes the web image loader assigned just above, plus the data API and server API providers.
    this.adsProvider = DoubleCheck.provider(MainModule_AdsProviderFactory.create(builder.mainModule, provideDataApiProvider, provideWebImageLoaderProvider, provideServerApiProvider));
    // The widest injector, with seven providers. It includes the ads provider, so both the ads
    // provider and the image loader must be assigned before this line.
    this.dashboardFragmentMembersInjector = DashboardFragment_MembersInjector.create(provideSharedPreferencesApiProvider, provideUsersServiceProvider, provideBusProvider, provideLocaleProvider, provideServerApiProvider, adsProvider, provideDataApiProvider);
    // Takes only the module, but must precede the three injectors that share it.
    this.provideActiveInsulinCalcProvider = DoubleCheck.provider(MainModule_ProvideActiveInsulinCalcFactory.create(builder.mainModule));
    this.insulinActionProfileWidgetMembersInjector = InsulinActionProfileWidget_MembersInjector.create(provideSharedPreferencesApiProvider, provideBusProvider, provideLocaleProvider, provideDataApiProvider, provideActiveInsulinCalcProvider);
    // Both inputs are cached, so the rate calculator and the widgets that use it see the same data
    // API object.
    this.provideRateCalcProvider = DoubleCheck.provider(MainModule_ProvideRateCalcFactory.create(builder.mainModule, provideDataApiProvider, provideSharedPreferencesApiProvider));
    // Receives both calculators; it uses the same instances as the insulin action profile widget
    // and the smart rate widget.
    this.summaryWidgetMembersInjector = SummaryWidget_MembersInjector.create(provideSharedPreferencesApiProvider, provideBusProvider, provideLocaleProvider, provideRateCalcProvider, provideDataApiProvider, provideActiveInsulinCalcProvider);
    this.insulinActionProfileChartMembersInjector = InsulinActionProfileChart_MembersInjector.create(provideSharedPreferencesApiProvider, provideLocaleProvider, provideDataApiProvider);
    this.glucoseChartWidgetMembersInjector = GlucoseChartWidget_MembersInjector.create(provideSharedPreferencesApiProvider, provideBusProvider, provideLocaleProvider, provideDataApiProvider);
    this.smartRateWidgetMembersInjector = SmartRateWidget_MembersInjector.create(provideSharedPreferencesApiProvider, provideBusProvider, provideLocaleProvider, provideRateCalcProvider, provideDataApiProvider);
    // Same five providers, in the same order, as the dashboard, profile and authentication-support
    // activity injectors.
    this.diaryActivityMembersInjector = DiaryActivity_MembersInjector.create(provideServerApiProvider, provideLocaleProvider, provideApplicationMigratorProvider, provideDataApiProvider, provideSharedPreferencesApiProvider);
    this.diaryFragmentMembersInjector = DiaryFragment_MembersInjector.create(provideSharedPreferencesApiProvider, provideLocaleProvider, provideBusProvider, provideDataApiProvider);
    // Only the bus and data API providers are needed, so it does not depend on any network
    // service.
    this.searchSuggestionsProviderMembersInjector = SearchSuggestionsProvider_MembersInjector.create(provideBusProvider, provideDataApiProvider);
    // Same five providers as the other activity injectors, plus the bus as a sixth.
    this.editDiaryRecordActivityMembersInjector = EditDiaryRecordActivity_MembersInjector.create(provideServerApiProvider, provideLocaleProvider, provideApplicationMigratorProvider, provideDataApiProvider, provideSharedPreferencesApiProvider, provideBusProvider);
    this.editDiaryRecordFragmentMembersInjector = EditDiaryRecordFragment_MembersInjector.create(provideLocaleProvider, provideDataApiProvider, provideSharedPreferencesApiProvider);
    this.requiredInsulinCalcFragmentMembersInjector = RequiredInsulinCalcFragment_MembersInjector.create(provideSharedPreferencesApiProvider, provideDataApiProvider, provideActiveInsulinCalcProvider);
    // Needs only the users service, whose first use also builds the rest adapter.
    this.feedbackFragmentMembersInjector = FeedbackFragment_MembersInjector.create(provideUsersServiceProvider);
    this.insulinSensitivityFactorsFragmentMembersInjector = InsulinSensitivityFactorsFragment_MembersInjector.create(provideSharedPreferencesApiProvider, provideDataApiProvider);
    this.insulinToCarbsRatiosFragmentMembersInjector = InsulinToCarbsRatiosFragment_MembersInjector.create(provideSharedPreferencesApiProvider, provideDataApiProvider);
    this.profileActivityMembersInjector = ProfileActivity_MembersInjector.create(provideServerApiProvider, provideLocaleProvider, provideApplicationMigratorProvider, provideDataApiProvider, provideSharedPreferencesApiProvider);
    this.profileFragmentMembersInjector = ProfileFragment_MembersInjector.create(provideSharedPreferencesApiProvider);
    this.basalInsulinPreferenceMembersInjector = BasalInsulinPreference_MembersInjector.create(provideLocaleProvider);
    this.bolusInsulinPreferenceMembersInjector = BolusInsulinPreference_MembersInjector.create(provideLocaleProvider);
    // Gets only the data API; the repeating-alarm and time-zone receivers below get preferences
    // instead.
    this.oneTimeAlarmBroadcastReceiverMembersInjector = OneTimeAlarmBroadcastReceiver_MembersInjector.create(provideDataApiProvider);
    this.repeatingAlarmBroadcastReceiverMembersInjector = RepeatingAlarmBroadcastReceiver_MembersInjector.create(provideBusProvider, provideSharedPreferencesApiProvider);
    this.timezoneChangeBroadcastReceiverMembersInjector = TimezoneChangeBroadcastReceiver_MembersInjector.create(provideSharedPreferencesApiProvider);
    this.tutorialActivityMembersInjector = TutorialActivity_MembersInjector.create(provideSharedPreferencesApiProvider);
    // Assigned late, just before the analytics activity injector, which is the only one that takes
    // it. It still depends on the users service and rest adapter assigned earlier.
    this.provideReportsServiceProvider = DoubleCheck.provider(MainModule_ProvideReportsServiceFactory.create(builder.mainModule, provideUsersServiceProvider, restAdapterProvider));
    // Same five providers as the other activity injectors, plus the reports service.
    this.analyticsActivityMembersInjector = AnalyticsActivity_MembersInjector.create(provideServerApiProvider, provideLocaleProvider, provideApplicationMigratorProvider, provideDataApiProvider, provideSharedPreferencesApiProvider, provideReportsServiceProvider);
    // The last assignment; nothing after this line reads a provider field.
    this.abstractAuthenticationSupportActivityMembersInjector = AbstractAuthenticationSupportActivity_MembersInjector.create(provideServerApiProvider, provideLocaleProvider, provideApplicationMigratorProvider, provideDataApiProvider, provideSharedPreferencesApiProvider);
  }

  
  @Override
  public void inject(AnalyticsHostFragment analyticsHostFragment) {  
    // Sets the fragment's fields from the cached locale, data API and bus providers. Calling it
    // again on the same fragment reassigns the same objects.
    analyticsHostFragmentMembersInjector.injectMembers(analyticsHostFragment);
  }

  
  @Override
  public void inject(AnalyticsSummaryView analyticsSummaryView) {  
    // Preferences come from the uncached provider, so each call makes a new module call, while the
    // data API and locale are the cached ones.
    analyticsSummaryViewMembersInjector.injectMembers(analyticsSummaryView);
  }

  
  @Override
  public void inject(AnalyticsChartsView analyticsChartsView) {  
    // Receives the same three providers as the summary view, so both views share the cached data
    // API and locale objects.
    analyticsChartsViewMembersInjector.injectMembers(analyticsChartsView);
  }

  
  @Override
  public void inject(SignInWithEmailFragment signInWithEmailFragment) {  
    // The first injection here is enough to build the rest adapter and users service if nothing
    // has built them yet.
    signInWithEmailFragmentMembersInjector.injectMembers(signInWithEmailFragment);
  }

  
  @Override
  public void inject(SignUpActivity signUpActivity) {  
    // Uses the same three providers as the sign-in fragment, so both screens share one users
    // service.
    signUpActivityMembersInjector.injectMembers(signUpActivity);
  }

  
  @Override
  public void inject(DashboardActivity dashboardActivity) {  
    // May be the call that first builds the server API chain and the migrator; later activities
    // reuse those objects.
    dashboardActivityMembersInjector.injectMembers(dashboardActivity);
  }

  
  @Override
  public void inject(DashboardFragment dashboardFragment) {  
    // On its first use this can also build the ads provider, the web image loader and the server
    // API chain, since the fragment receives the ads provider.
    dashboardFragmentMembersInjector.injectMembers(dashboardFragment);
  }

  
  @Override
  public void inject(InsulinActionProfileWidget insulinActionProfileWidget) {  
    // Receives the shared insulin calculator alongside preferences, bus, locale and data API.
    insulinActionProfileWidgetMembersInjector.injectMembers(insulinActionProfileWidget);
  }

  
  @Override
  public void inject(SummaryWidget summaryWidget) {  
    // Receives both the rate and insulin calculators, so its results come from the same calculator
    // objects the other widgets use.
    summaryWidgetMembersInjector.injectMembers(summaryWidget);
  }

  
  @Override
  public void inject(InsulinActionProfileChart insulinActionProfileChart) {  
    // Needs no bus, unlike the insulin action profile widget.
    insulinActionProfileChartMembersInjector.injectMembers(insulinActionProfileChart);
  }

  
  @Override
  public void inject(GlucoseChartWidget glucoseChartWidget) {  
    // Gets preferences, bus, locale and data API, but neither calculator.
    glucoseChartWidgetMembersInjector.injectMembers(glucoseChartWidget);
  }

  
  @Override
  public void inject(SmartRateWidget smartRateWidget) {  
    // Shares the cached rate calculator with the summary widget.
    smartRateWidgetMembersInjector.injectMembers(smartRateWidget);
  }

  
  @Override
  public void inject(DiaryActivity diaryActivity) {  
    // Gets the same five providers as the dashboard activity, in the same order.
    diaryActivityMembersInjector.injectMembers(diaryActivity);
  }

  
  @Override
  public void inject(DiaryFragment diaryFragment) {  
    // Needs preferences, locale, bus and data API, but no network service.
    diaryFragmentMembersInjector.injectMembers(diaryFragment);
  }

  
  @Override
  public void inject(DiaryRecordsLoader loader) {  
    // No injector field exists for this type; the no-op injector leaves the loader untouched, so
    // this call sets nothing.
    MembersInjectors.<DiaryRecordsLoader>noOp().injectMembers(loader);
  }

  
  @Override
  public void inject(SearchSuggestionsProvider searchSuggestionsProvider) {  
    // Gets the bus and data API.
    searchSuggestionsProviderMembersInjector.injectMembers(searchSuggestionsProvider);
  }

  
  @Override
  public void inject(EditDiaryRecordActivity editDiaryRecordActivity) {  
    // Like the other activities, but with the bus as well.
    editDiaryRecordActivityMembersInjector.injectMembers(editDiaryRecordActivity);
  }

  
  @Override
  public void inject(EditDiaryRecordFragment editDiaryRecordFragment) {  
    // Gets locale, data API and preferences, in that order.
    editDiaryRecordFragmentMembersInjector.injectMembers(editDiaryRecordFragment);
  }

  
  @Override
  public void inject(RequiredInsulinCalcFragment requiredInsulinCalcFragment) {  
    // Shares the cached insulin calculator with the dashboard widgets.
    requiredInsulinCalcFragmentMembersInjector.injectMembers(requiredInsulinCalcFragment);
  }

  
  @Override
  public void inject(FeedbackFragment feedbackFragment) {  
    // The only injector whose sole input is the users service.
    feedbackFragmentMembersInjector.injectMembers(feedbackFragment);
  }

  
  @Override
  public void inject(InsulinSensitivityFactorsFragment insulinSensitivityFactorsFragment) {  
    // Gets preferences and data API, the same pair as the carbs-ratio fragment.
    insulinSensitivityFactorsFragmentMembersInjector.injectMembers(insulinSensitivityFactorsFragment);
  }

  
  @Override
  public void inject(InsulinToCarbsRatiosFragment insulinToCarbsRatiosFragment) {  
    // Gets preferences and data API, the same pair as the sensitivity-factor fragment.
    insulinToCarbsRatiosFragmentMembersInjector.injectMembers(insulinToCarbsRatiosFragment);
  }

  
  @Override
  public void inject(ProfileActivity profileActivity) {  
    // Gets the same five providers as the dashboard and diary activities.
    profileActivityMembersInjector.injectMembers(profileActivity);
  }

  
  @Override
  public void inject(ProfileFragment profileFragment) {  
    // Receives only preferences, so each call makes a new module call for them.
    profileFragmentMembersInjector.injectMembers(profileFragment);
  }

  
  @Override
  public void inject(BasalInsulinPreference basalInsulinPreference) {  
    // Receives only the cached locale, like the bolus preference.
    basalInsulinPreferenceMembersInjector.injectMembers(basalInsulinPreference);
  }

  
  @Override
  public void inject(BolusInsulinPreference bolusInsulinPreference) {  
    // Receives only the cached locale, like the basal preference.
    bolusInsulinPreferenceMembersInjector.injectMembers(bolusInsulinPreference);
  }

  
  @Override
  public void inject(OneTimeAlarmBroadcastReceiver oneTimeAlarmBroadcastReceiver) {  
    // Gets the cached data API; on first use this may also create the database helper.
    oneTimeAlarmBroadcastReceiverMembersInjector.injectMembers(oneTimeAlarmBroadcastReceiver);
  }

  
  @Override
  public void inject(RepeatingAlarmBroadcastReceiver repeatingAlarmBroadcastReceiver) {  
    // Gets the bus and preferences.
    repeatingAlarmBroadcastReceiverMembersInjector.injectMembers(repeatingAlarmBroadcastReceiver);
  }

  
  @Override
  public void inject(TimezoneChangeBroadcastReceiver timezoneChangeBroadcastReceiver) {  
    // Gets only the uncached preferences provider.
    timezoneChangeBroadcastReceiverMembersInjector.injectMembers(timezoneChangeBroadcastReceiver);
  }

  
  @Override
  public void inject(TutorialActivity tutorialActivity) {  
    // Gets only preferences.
    tutorialActivityMembersInjector.injectMembers(tutorialActivity);
  }

  
  @Override
  public void inject(AnalyticsActivity analyticsActivity) {  
    // The only injection that can trigger building the reports service.
    analyticsActivityMembersInjector.injectMembers(analyticsActivity);
  }

  
  @Override
  public void inject(AbstractAuthenticationSupportActivity abstractAuthenticationSupportActivity) {  
    // Gets the same five providers as the other activity injectors.
    abstractAuthenticationSupportActivityMembersInjector.injectMembers(abstractAuthenticationSupportActivity);
  }

  /**
   * Holds the single module the component needs. It can be created only through
   * DaggerAppComponent.builder(), and each build() makes a new component with its own caches.
   */
  public static final class Builder {
    /**
     * Stays null until mainModule(...) is called; build() rejects that state.
     */
    private MainModule mainModule;
    
    private Builder() {  
    }
    
    /**
     * Throws IllegalStateException naming MainModule when no module was ever supplied, so
     * initialize() never runs with a null module.
     */
    public AppComponent build() {  
      if (mainModule == null) {
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
    
    public Builder mainModule(MainModule mainModule) {  
      // Rejects null at once with a NullPointerException. Calling it again replaces the earlier
      // module, and it returns this for chaining.
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }
  }
}
