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
import java.util.concurrent.Executors;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: one app process per test (Robolectric makes a new
 * Application, the app's statics are cleared), the spice service bound as a device binds it, and
 * the backend stand-in on 127.0.0.1.
 */
final class Host {
    static BackendServer backend;

    /** Call from @Before; stop the backend in @After. */
    static BackendServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        set(AppState.INSTANCE, "appContext", null);
        set(AppState.INSTANCE, "platformServices", null);
        set(null, "com.dalvevel.the.hell.are.you.database.AppDatabaseHelper.instance", null);
        set(null, "com.dalvevel.the.hell.are.you.contacts.GcmRegistration.gcm", null);
        AppState.reset();
        // AsyncTasks on an executor of this test's own, so tasks left by an earlier test can't delay them
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        AppState.userId = null;
        AppState.phoneNumber = null;
        AppState.fullPhoneNumber = null;
        AppState.countryCallingCode = null;
        AppState.history.clear();
        AppState.INSTANCE.init(app);
        UserPreferences.getInstance(app);
        PushHandlerFactory.create();

        GsonGoogleHttpClientSpiceService service = Robolectric.setupService(GsonGoogleHttpClientSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GsonGoogleHttpClientSpiceService.class),
                service.onBind(new Intent(app, GsonGoogleHttpClientSpiceService.class)));

        backend = BackendServer.start();
        ApiPostRequest.baseUrl = backend.url();
        return backend;
    }

    /** Runs the main looper (and what other threads post to it) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    private static void set(Object target, String field, Object value) throws Exception {
        Class<?> type = target != null ? target.getClass() : Class.forName(field.substring(0, field.lastIndexOf('.')));
        Field f = type.getDeclaredField(target != null ? field : field.substring(field.lastIndexOf('.') + 1));
        f.setAccessible(true);
        f.set(target, value);
    }
}
