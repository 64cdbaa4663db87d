/*
 * Sends messages to the Android system log under one fixed tag: log writes at info level and debug
 * writes at debug level.
 */
package app.log.util;

import android.util.Log;

/**
 * The app's logger; writes to android.util.Log under one tag.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
