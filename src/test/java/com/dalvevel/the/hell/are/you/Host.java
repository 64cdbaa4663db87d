/*
 * Resets and rebuilds the app's process-wide state for each Robolectric test and tears it down
 * afterwards. start clears private statics by reflection and public ones directly, gives
 * AsyncTasks a fresh single-thread executor, and initialises AppState and preferences. It then
 * registers a Spice service as the binding for GsonGoogleHttpClientSpiceService and points
 * ApiPostRequest at a new BackendServer. stop shuts down the backend, the service's request pool
 * and the task executor, and waits for both pools. start must run before stop, since stop reads
 * backend, spice and tasks.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalvevel.the.hell.are.you.call.PushHandlerFactory;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.sync.ApiPostRequest;
import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: one app process per test (Robolectric makes a new
 * Application, the app's statics are cleared), the spice service bound as a device binds it, and
 * the backend stand-in on 127.0.0.1. stop ends what a test started, so no request or answer of it
 * reaches the next test.
 */
final class Host {
    /**
     * Set by start; tests reach the backend through it, e.g. to stop it so that sign-in fails.
     */
    static BackendServer backend;
    static Spice spice;
    static ExecutorService tasks;

    /** The app's spice service, whose request threads stop is to wait for. */
    static class Spice extends GsonGoogleHttpClientSpiceService {
        /**
         * Captured when the service asks for its pool, so that stop and quiet can reach the
         * request threads.
         */
        ExecutorService requests;

        @Override
        protected ExecutorService getExecutorService() {
            return requests = super.getExecutorService();
        }
    }

    /** Call from @Before, and stop from @After. */
    static BackendServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        set(AppState.INSTANCE, "appContext", null);
        set(AppState.INSTANCE, "userPreferences", null);
        set(null, "com.dalvevel.the.hell.are.you.database.AppDatabaseHelper.instance", null);
        set(null, "com.dalvevel.the.hell.are.you.contacts.GcmRegistration.gcm", null);
        // Runs after the fields above are nulled, and init below builds AppState from this cleared
        // state.
        AppState.reset();
        // AsyncTasks on an executor of this test's own, so tasks left by an earlier test can't delay them
        ShadowPausedAsyncTask.overrideExecutor(tasks = Executors.newSingleThreadExecutor());
        // Public statics a previous test may have left set, such as the calling code that
        // LoginTest presets.
        AppState.userId = null;
        AppState.phoneNumber = null;
        AppState.fullPhoneNumber = null;
        AppState.countryCallingCode = null;
        AppState.history.clear();
        AppState.INSTANCE.init(app);
        UserPreferences.getInstance(app);
        PushHandlerFactory.create();

        // setupService creates the service, and its binder is then registered so that binding to
        // GsonGoogleHttpClientSpiceService by component name yields this instance.
        spice = Robolectric.setupService(Spice.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GsonGoogleHttpClientSpiceService.class),
                spice.onBind(new Intent(app, GsonGoogleHttpClientSpiceService.class)));

        backend = BackendServer.start();
        ApiPostRequest.baseUrl = backend.url();
        return backend;
    }

    /**
     * Stops the backend, drops the requests not yet sent and waits until the requests and tasks
     * under way have ended; what they posted to the main looper goes with this test's looper.
     */
    static void stop() throws Exception {
        backend.stop();
        spice.onDestroy();
        // shutdownNow drops queued requests and interrupts running ones; each pool then gets up to
        // 10 seconds, and a pool still running fails the test.
        spice.requests.shutdownNow();
        tasks.shutdownNow();
        if (!spice.requests.awaitTermination(10, TimeUnit.SECONDS) || !tasks.awaitTermination(10, TimeUnit.SECONDS)) {
            throw new AssertionError("requests or tasks still running");
        }
    }

    /** No request is queued or under way at the spice service. */
    static boolean quiet() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) spice.requests;
        return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
    }

    /** Runs the main looper (and what other threads post to it) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 10 seconds; each round idles the main looper before checking, so
        // waitFor(() -> true) runs it exactly once, and the 20 ms sleep gives other threads time
        // to post.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // With a null target, the field string names both the class and the static field, split at
        // the last dot: "...AppDatabaseHelper.instance" gives the class AppDatabaseHelper and the
        // field "instance". With a target, only fields declared on its own class are found.
        Class<?> type = target != null ? target.getClass() : Class.forName(field.substring(0, field.lastIndexOf('.')));
        Field f = type.getDeclaredField(target != null ? field : field.substring(field.lastIndexOf('.') + 1));
        f.setAccessible(true);
        f.set(target, value);
    }
}
