package com.bralavo.clientandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DBHelper;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApiImpl;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.ui.auth.StartActivity;
import com.bralavo.clientandroid.ui.dashboard.DashboardActivity;
import com.bralavo.clientandroid.ui.dashboard.DashboardFragment;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import stubs.backend.BackendServer;

/**
 * Test helper: prepares the host as a job starts, drives the screens a job goes through, and waits
 * for work that the app runs off the main thread.
 */
public final class JobTestSupport {

    private static BackendServer sBackend;
    private static long sNextExtId = 9000;

    /** The launcher activity and the sign-in screen that the add-account flow brought up. */
    public static final class Launch {
        public final ActivityController<DashboardActivity> controller;
        public final DashboardActivity dashboard;
        public final ActivityController<StartActivity> startController;
        public final StartActivity start;

        Launch(ActivityController<DashboardActivity> controller, ActivityController<StartActivity> startController) {
            this.controller = controller;
            this.dashboard = controller.get();
            this.startController = startController;
            this.start = startController.get();
        }
    }

    private JobTestSupport() {
    }

    /**
     * One backend stand-in for the test run, on a free port of this machine; the app reaches it
     * through ApplicationSettings.
     */
    public static BackendServer backend() throws IOException {
        if (sBackend == null) {
            sBackend = new BackendServer(0, 60 * 60 * 1000L).start();
            System.setProperty("backend.authority", sBackend.getAuthority());
            System.setProperty("backend.scheme", "http");
        }
        return sBackend;
    }

    /**
     * Frames wait for the clock, so the app's endless animations do not keep the looper busy.
     */
    public static void prepareHost() throws IOException {
        backend();
        ShadowChoreographer.setPaused(true);
        HostAccountManager.register();
    }

    /**
     * A user's account on the backend, made as a user makes it: sign-up, then the mailed link.
     */
    public static void signedUpUser(String email, String password, boolean activated) throws IOException {
        post("/users/auth/sign_up/", "{\"data\":{\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"birth_date\":\"1990/01/02\",\"gender\":\"F\",\"diabetes_type\":1}}");
        if (activated) {
            openMailedLink(lastMail(email));
        }
    }

    public static String lastMail(String email) throws IOException {
        List<String> mails = backend().mails(email);
        return mails.isEmpty() ? null : mails.get(mails.size() - 1);
    }

    public static void openMailedLink(String mail) throws IOException {
        new URL(mail.substring(mail.indexOf("http"))).openStream().close();
    }

    /**
     * Stores records on the backend for this user, as another of the user's devices would: each
     * is {minutes before now, glucose, bolus insulin[, basal insulin]}, in UTC as the app sends them; notes[i], where
     * given, is record i's note.
     */
    public static void recordsOnBackend(String email, String password, double[][] records, String... notes) throws IOException {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < records.length; i++) {
            DateTime time = DateTimeUtils.toUTCTime(DateTimeUtils.newDateTime().minusMinutes((int) records[i][0]));
            json.append(i == 0 ? "" : ",").append("{\"ext_id\":").append(sNextExtId++).append(",\"valid\":true,\"utc_date_time\":\"")
                    .append(DateTimeUtils.formatDateTime(time)).append("\",\"glucose_level\":").append(httpDouble(records[i][1]))
                    .append(",\"bolus_insulin\":").append(httpDouble(records[i][2]))
                    .append(",\"basal_insulin\":").append(httpDouble(records[i].length > 3 ? records[i][3] : 0))
                    .append(i < notes.length ? ",\"note\":\"" + notes[i] + "\"" : "").append(",\"signs\":0}");
        }
        postRecords(email, password, json.toString());
    }

    /** Posts records, given as the JSON of each separated by commas, as another device would. */
    public static void postRecords(String email, String password, String records) throws IOException {
        open("/diary/records/", "{\"data\":{\"revision\":1000,\"records\":[" + records + "]}}", token(email, password))
                .getInputStream().close();
    }

    public static String token(String email, String password) throws IOException {
        return new String(signIn(email, password).getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll(".*\"token\":\"([^\"]*)\".*", "$1");
    }

    private static HttpURLConnection signIn(String email, String password) throws IOException {
        return open("/users/auth/sign_in/", "{\"data\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}}", null);
    }

    private static String httpDouble(double value) {
        return value == 0 ? "null" : "\"" + HttpUtils.formatToHttpDouble(value) + "\"";
    }

    /** The records the backend holds for this user, as JSON. */
    public static String recordsOnBackend(String email, String password) throws IOException {
        return get("/diary/records/?revision=0", token(email, password));
    }

    /** The profile the backend holds for this user, as JSON. */
    public static String profileOnBackend(String email, String password) throws IOException {
        return get("/users/profile/", token(email, password));
    }

    private static String get(String path, String token) throws IOException {
        HttpURLConnection get = (HttpURLConnection) url(path).openConnection();
        get.setRequestProperty("Authorization", "Token " + token);
        return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The answer's status to a sign-in with these credentials. */
    public static int signInStatus(String email, String password) throws IOException {
        return signIn(email, password).getResponseCode();
    }

    private static int post(String path, String json) throws IOException {
        return open(path, json, null).getResponseCode();
    }

    private static URL url(String path) throws IOException {
        return new URL("http://" + backend().getAuthority() + "/api/3.0" + path);
    }

    private static HttpURLConnection open(String path, String json, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url(path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Token " + token);
        }
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return connection;
    }

    /** The launcher with no account: splash, then the sign-in screen. */
    public static Launch launch() throws Exception {
        prepareHost();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        Intent next = idleUntil(() -> shadowOf(controller.get()).getNextStartedActivity());
        return new Launch(controller, Robolectric.buildActivity(StartActivity.class, next).setup());
    }

    public static void signInWithEmail(StartActivity start, String email, String password) throws Exception {
        start.findViewById(R.id.b_email_sign_in).performClick();
        idleUntil(() -> start.findViewById(R.id.b_sign_in));
        ((TextView) start.findViewById(R.id.et_email)).setText(email);
        ((TextView) start.findViewById(R.id.et_password)).setText(password);
        start.findViewById(R.id.b_sign_in).performClick();
    }

    /** Picks a drawer entry on the dashboard and starts the screen it opens. */
    public static <T extends Activity> ActivityController<T> fromDrawer(DashboardActivity dashboard, int position, Class<T> screen) {
        ((ListView) dashboard.findViewById(R.id.side_menu)).performItemClick(null, position, position);
        return Robolectric.buildActivity(screen, shadowOf(dashboard).getNextStartedActivity()).setup();
    }

    public static Launch signedIn(String email, String password) throws Exception {
        return signedIn(email, password, new double[0][]);
    }

    /** A signed-in user on the dashboard, after the first-run syncs of these records. */
    public static Launch signedIn(String email, String password, double[][] records, String... notes) throws Exception {
        signedUpUser(email, password, true);
        if (records.length > 0) {
            recordsOnBackend(email, password, records, notes);
        }
        Launch launch = launch();
        signInWithEmail(launch.start, email, password);
        idleUntil(() -> launch.dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
        // The dashboard's own sync has run, so it does not race the job.
        idleUntil(() -> launch.dashboard.provideSharedPreferencesApi().getLastSyncAllTime());
        return launch;
    }

    /**
     * The app's local store as the first-run syncs leave it: glucose in mmol/L (factor 1) and
     * carbs in grams, or with other units glucose in mg/dL (factor 18) and carbs in bread units
     * of 12 g; bolus insulin in units; glucose limits 4 and 10 mmol/L.
     */
    public static DataApi localProfile(boolean otherUnits) {
        Application application = RuntimeEnvironment.getApplication();
        final DataApi dataApi = new DBHelper(application).getDataApi();
        Parameter glucose = parameter(dataApi, 1, "glucose");
        unit(dataApi, glucose, 1, "mmol_l", 1, 1);
        unit(dataApi, glucose, 2, "mg_dl", 18, 0);
        unit(dataApi, parameter(dataApi, 2, "short_insulin"), 3, "unit", 1, 1);
        Parameter food = parameter(dataApi, 4, "food");
        unit(dataApi, food, 5, "g", 1, 0);
        unit(dataApi, food, 6, "bread_unit", 0.083333, 1);
        new SharedPreferencesApiImpl(PreferenceManager.getDefaultSharedPreferences(application)).beginTransaction()
                .setGlucoseMeasureUnitId(otherUnits ? 2 : 1).setBolusInsulinMeasureUnitId(3)
                .setCarbsMeasureUnitId(otherUnits ? 6 : 5).setCarbsInBu(12)
                .setLowGlucose(otherUnits ? 72 : 4).setHighGlucose(otherUnits ? 180 : 10).commit();
        return dataApi;
    }

    private static Parameter parameter(DataApi dataApi, int id, String name) {
        Parameter parameter = new Parameter();
        parameter.setId(id);
        parameter.setName(name);
        dataApi.saveParameter(parameter);
        return parameter;
    }

    private static void unit(DataApi dataApi, Parameter parameter, int id, String name, double factor, int decimals) {
        MeasureUnit unit = new MeasureUnit();
        unit.setId(id);
        unit.setName(name);
        unit.setFactor(factor);
        unit.setDisplayedDecimalPlaces(decimals);
        unit.setParameter(parameter);
        dataApi.saveMeasureUnit(unit);
    }

    /** A record at this local time with these raw values; null for none. */
    public static DiaryRecord record(DateTime dateTime, Double glucose, Double bolusInsulin) {
        DiaryRecord record = DiaryUtils.newDiaryRecord();
        record.setDateTime(dateTime);
        record.setGlucoseLevel(glucose);
        record.setBolusInsulin(bolusInsulin);
        return record;
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The last dialog shown, once it has the given title. */
    public static MaterialDialog dialogTitled(String title) throws InterruptedException {
        return idleUntil(() -> {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && title.equals(dialog.getTitleView().getText().toString()) ? dialog : null;
        });
    }

    public static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
    }

    /** Measures and lays out a screen at the window's size, as a frame does; the choreographer is paused. */
    public static void layOut(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** A finger's tap at a point of the laid-out window. */
    public static void tap(Activity activity, int x, int y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleUntil(() -> true);
    }

    /**
     * Runs the main looper until the value is there and for a second more; what the app throws on
     * it meanwhile, which would end the app on a device, fails the test.
     */
    public static void idleWithoutCrash(Supplier<?> value) throws InterruptedException {
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler host = main.getUncaughtExceptionHandler();
        Throwable[] crash = {null};
        main.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            idleUntil(value);
            long end = System.currentTimeMillis() + 1000;
            idleUntil(() -> System.currentTimeMillis() > end);
        } finally {
            main.setUncaughtExceptionHandler(host);
        }
        if (crash[0] != null) {
            throw new AssertionError("the app crashed", crash[0]);
        }
    }

    /**
     * Runs the main looper, frames included, until the value is there, for at most ten seconds.
     */
    public static <T> T idleUntil(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
