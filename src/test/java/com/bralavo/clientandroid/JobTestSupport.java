package com.bralavo.clientandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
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
     * Runs the main looper until the value is there, for at most ten seconds.
     */
    public static <T> T idleUntil(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
