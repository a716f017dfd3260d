package com.bralavo.clientandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import stubs.backend.BackendServer;

/**
 * Test helper: prepares the host as a job starts and waits for work that the app runs off the
 * main thread.
 */
public final class JobTestSupport {

    private static BackendServer sBackend;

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
        }
        return sBackend;
    }

    /**
     * Frames wait for the clock, so the app's endless animations do not keep the looper busy.
     */
    public static void prepareHost() {
        ShadowChoreographer.setPaused(true);
        HostAccountManager.register();
    }

    /**
     * An activated account on the backend, made as a user makes it: sign-up, then the mailed link.
     */
    public static void activatedUser(String email, String password) throws IOException {
        BackendServer backend = backend();
        post("/users/auth/sign_up/", "{\"data\":{\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"birth_date\":\"1990/01/02\",\"gender\":\"F\",\"diabetes_type\":1}}");
        String mail = backend.lastMail(email);
        new URL(mail.substring(mail.indexOf("http"))).openStream().close();
    }

    private static void post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + backend().getAuthority() + "/api/3.0" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        connection.getInputStream().close();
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
