/*
 * Clears per-user state kept outside the database and the default preferences: the whole push
 * registration preferences file and the in-memory call history.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;

import com.dalvevel.the.hell.are.you.core.AppState;

/**
 * Wipes the session state that lives outside the database and the default preferences.
 */
public class LogoutHelper {

    /**
     * Drops the stored GCM registration id (GcmRegistration's preferences file), so the next user
     * registers anew, and the call history held in memory, which AppState.reset keeps.
     */
    public static void logout(Context context) {
        // clear removes every key in that file, not only the id; commit writes it before
        // returning.
        GcmRegistration.getPreferences(context).edit().clear().commit();
        AppState.history.clear();
    }
}
