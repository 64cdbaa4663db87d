// Stand-in for the app's crash reporter (shortened name com.a.a.d, as the callers call it):
// reports nothing; logs what it is given through android.util.Log.
//   a(Context) start, a(Throwable) report an exception, a(priority, tag, message) log,
//   a(key, value) set a key, c(message) log, d(identifier) set the user identifier.
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class d {
    private static final String TAG = "CrashReporter";

    public static void a(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static void a(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void a(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void a(String key, boolean value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void c(String message) {
        Log.i(TAG, message);
    }

    public static void d(String identifier) {
        Log.i(TAG, "user " + identifier);
    }
}
