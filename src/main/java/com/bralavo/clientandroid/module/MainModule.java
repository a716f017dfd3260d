/*
 * Dagger module that builds the app's shared services from the application object it is given. One
 * RestAdapter backs the Retrofit interfaces for the users, diary, ads and reports services.
 * UsersService is passed into the other three, and SyncApi, AdsProvider and ApplicationMigrator
 * are built on top of those, together with DataApi and preferences. Every provider gives its
 * object the application context, and most are @Singleton, so each is built once per component and
 * shared.
 */
package com.bralavo.clientandroid.module;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bralavo.clientandroid.ApplicationSettings;
import com.bralavo.clientandroid.DSApplication;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.bus.EventBusImpl;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.migration.application.ApplicationMigrator;
import com.bralavo.clientandroid.server.http.AdsService;
import com.bralavo.clientandroid.server.http.DiaryService;
import com.bralavo.clientandroid.server.http.ReportsService;
import com.bralavo.clientandroid.server.http.UsersService;
import com.bralavo.clientandroid.server.http.WebImageLoader;
import com.bralavo.clientandroid.server.http.retrofit.AdsServiceApi;
import com.bralavo.clientandroid.server.http.retrofit.DiaryServiceApi;
import com.bralavo.clientandroid.server.http.retrofit.ReportsServiceApi;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;
import com.bralavo.clientandroid.server.sync.SyncApi;
import com.bralavo.clientandroid.server.sync.impl.SyncApiImpl;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl;
import com.bralavo.clientandroid.ui.ads.AdsProvider;
import com.bralavo.clientandroid.ui.ads.AdsProviderImpl;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalcImpl;
import com.bralavo.clientandroid.ui.dashboard.widgets.smartrate.calc.RateCalc;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

@Module
public class MainModule {

    /**
     * Kept only to reach its application context, which outlives any activity, so singletons built
     * from it hold no activity.
     */
    private final DSApplication mApplication;

    public MainModule(DSApplication application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    @Inject
    public RestAdapter restAdapter() {

        OkHttpClient client = new OkHttpClient();
        // Reads may wait 60 seconds (60000 ms) before timing out; the connect and write timeouts
        // keep the client's defaults.
        client.setReadTimeout(60000L, TimeUnit.MILLISECONDS);

        // Responses are parsed with the shared HttpUtils Gson instance, and BASIC logging records
        // request and response lines without bodies.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApplicationSettings.API_URL)
                .setConverter(new GsonConverter(HttpUtils.sGson))
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        return restAdapter;
    }

    @Provides
    @Singleton
    @Inject
    public AdsProvider adsProvider(DataApi dataApi, WebImageLoader imageLoader, SyncApi syncApi) {
        // Takes SyncApi, so asking for AdsProvider also builds SyncApi and all the services it
        // depends on.
        return new AdsProviderImpl(getContext(), dataApi, imageLoader, syncApi);
    }

    @Provides
    @Singleton
    @Inject
    public SyncApi provideServerApi(UsersService usersService, DiaryService diaryService, AdsService adsService,
                                    DataApi dataApi, SharedPreferencesApi sharedPreferencesApi, Locale currentLocale,
                                    EventBus eventBus) {

        return new SyncApiImpl(usersService, diaryService, adsService, dataApi, sharedPreferencesApi,
                getContext(), currentLocale, eventBus);
    }

    @Provides
    @Singleton
    public WebImageLoader provideWebImageLoader() {
        return new WebImageLoader(getContext());
    }

    @Provides
    @Singleton
    public EventBus provideBus() {
        return new EventBusImpl();
    }

    @Provides
    @Singleton
    public InsulinCalc provideActiveInsulinCalc() {
        // InsulinCalcImpl takes no dependencies, and one instance is shared.
        return new InsulinCalcImpl();
    }

    @Provides
    @Singleton
    @Inject
    public DiaryService provideDiaryService(UsersService usersService, RestAdapter restAdapter) {
        // Each service gets its own Retrofit interface from the shared adapter, plus UsersService.
        return new DiaryService(restAdapter.create(DiaryServiceApi.class), getContext(), usersService);
    }

    @Provides
    @Singleton
    @Inject
    public AdsService provideAdsService(UsersService usersService, RestAdapter restAdapter) {
        return new AdsService(restAdapter.create(AdsServiceApi.class), getContext(), usersService);
    }

    @Provides
    @Singleton
    @Inject
    public ReportsService provideReportsService(UsersService usersService, RestAdapter restAdapter) {
        return new ReportsService(restAdapter.create(ReportsServiceApi.class),
                getContext(),
                usersService);
    }

    @Provides
    @Singleton
    @Inject
    public UsersService provideUsersService(RestAdapter restAdapter) {
        // UsersService needs only the adapter, so it can be built before the other services that
        // take it.
        return new UsersService(getContext(),
                restAdapter.create(UsersServiceApi.class));
    }

    @Provides
    @Singleton
    @Inject
    public DataApi provideDataApi(DBHelper dbHelper) {
        // DataApi comes from the singleton DBHelper; because this binding is scoped too, the first
        // DataApi returned is reused for the component's lifetime.
        return dbHelper.getDataApi();
    }

    @Provides
    @Inject
    public SharedPreferencesApi provideSharedPreferencesApi() {
        // Not scoped, so each injection gets a new wrapper around the application's default
        // SharedPreferences.
        return new SharedPreferencesApiImpl(PreferenceManager.getDefaultSharedPreferences(mApplication.getApplicationContext()));
    }

    @Provides
    @Singleton
    public DBHelper provideDbHelper() {
        return new DBHelper(getContext());
    }

    @Provides
    @Singleton
    public RateCalc provideRateCalc(DataApi dataApi, SharedPreferencesApi sharedPreferencesApi) {
        // RateCalc gets its own SharedPreferencesApi wrapper, since that binding is unscoped.
        return new RateCalc(getContext(), dataApi, sharedPreferencesApi);
    }

    @Provides
    @Singleton
    public Locale provideLocale() {
        // Captured once per component, so objects that received it don't pick up later locale
        // changes.
        return AppUtils.getCurrentLocale();
    }

    @Provides
    @Singleton
    public ApplicationMigrator provideApplicationMigrator(DataApi dataApi,
                                                          SharedPreferencesApi sharedPreferencesApi,
                                                          SyncApi syncApi) {
        // Shares the same DataApi and SyncApi singletons as the rest of the graph, while the
        // SharedPreferencesApi it receives is a fresh instance.
        return new ApplicationMigrator(getContext(), dataApi, sharedPreferencesApi, syncApi);
    }

    private Context getContext() {
        return mApplication.getApplicationContext();
    }
}
