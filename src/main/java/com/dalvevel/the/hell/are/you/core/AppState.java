/*
 * Process-wide app state, kept mostly in static fields of a single-instance enum: identity
 * strings, the event bus, contacts, call history, the current call and lifecycle flags. The
 * started, initialized, registered and waiting flags are read and written under lock. The same
 * lock lets waitForActivity block a thread until notifyActivity wakes it. Only the application
 * context and user preferences live on INSTANCE, so init must run before getContext. reset returns
 * most statics to their starting values.
 */
package com.dalvevel.the.hell.are.you.core;

import android.app.Activity;
import android.content.Context;

import com.dalvevel.the.hell.are.you.call.CallInfo;
import com.dalvevel.the.hell.are.you.call.ConfigLoader;
import com.dalvevel.the.hell.are.you.call.PlayerProvider;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.models.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public enum AppState {
    INSTANCE;

    /**
     * reset sets userId, phoneNumber, localPhoneNumber and accessKey to empty strings, but leaves
     * fullPhoneNumber and countryCallingCode unchanged.
     */
    public static String userId;
    public static String phoneNumber;
    public static String localPhoneNumber;
    public static String accessKey;
    public static String fullPhoneNumber;
    public static String countryCallingCode;

    private static final com.squareup.otto.Bus bus = new com.squareup.otto.Bus();
    private static final String tag = AppState.class.getSimpleName();
    /**
     * Guards the four flags inside the synchronized accessors below, and is the monitor that
     * waitForActivity waits on and notifyActivity wakes.
     */
    private static Object lock = new Object();
    private static boolean started = false;
    private static boolean initialized = false;
    private static boolean registered = false;
    private static boolean waiting = false;

    public static PlayerProvider callClient;
    /**
     * Starts as whatever ConfigLoader.noCall returns, and reset sets it back to that.
     */
    public static CallInfo currentCall = ConfigLoader.noCall();
    public static ContactMap contactStore = new ContactMap();
    /**
     * Keyed by the hmacSha256Default digest of a phone number, which is how getContactByHash
     * looks entries up.
     */
    public static HashMap<String, Contact> contactsByHash = new HashMap<>();

    public static String pushToken;
    public static String registrationId;
    private Context appContext;
    private UserPreferences userPreferences;
    public static HistoryList history = new HistoryList();
    public static boolean loaded = false;


    public static com.squareup.otto.Bus getBus() {
        return bus;
    }

    /**
     * Copies the values into a new list, so changing the list leaves the map unchanged. The order
     * follows HashMap iteration, which is not sorted.
     */
    public static ArrayList<Contact> getContacts() {
        ArrayList<Contact> list = new ArrayList<>();
        for (String contactIndex : contactsByHash.keySet()) {
            list.add(contactsByHash.get(contactIndex));
        }

        return list;
    }

    /**
     * The number is hashed before lookup, so keys must have been stored as the same digest. Returns
     * null on no match.
     */
    public static Contact getContactByHash(String number) {
        String key = HmacUtils.hmacSha256Default(number);
        return contactsByHash.get(key);
    }

    /**
     * Looks up contactStore by id rather than contactsByHash, and casts because ContactMap is a
     * raw HashMap.
     */
    public static Contact getContactById(String contactId) {
        return (Contact) contactStore.get(contactId);
    }

    public static boolean isStarted() {
        synchronized (lock) {
            return started;
        }
    }

    public static void setStarted(boolean started) {
        synchronized (lock) {
            AppState.started = started;
        }
    }

    public static void setInitialized(boolean initialized) {
        synchronized (lock) {
            AppState.initialized = initialized;
        }
    }

    public static void setRegistered(boolean registered) {
        synchronized (lock) {
            AppState.registered = registered;
        }
    }

    /**
     * Wakes every thread blocked in waitForActivity, but only when one announced itself through
     * waiting. Otherwise it does nothing.
     */
    public static void notifyActivity(Activity activity) {
        synchronized (lock) {
            if (waiting) {
                waiting = false;
                lock.notifyAll();
            }
        }
    }

    /**
     * Blocks only while initialized is false, and waits just once. It returns after the first
     * notifyAll whatever initialized is then. An interrupt also ends the wait, and the thread's
     * interrupt flag is set again.
     */
    public static void waitForActivity(Activity activity) {
        synchronized (lock) {
            if (!initialized) {
                waiting = true;
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static void reset() {
        phoneNumber = "";
        userId = "";
        localPhoneNumber = "";
        accessKey = "";

        // The flags are cleared under the lock, so a thread in a synchronized accessor never sees
        // them half reset.
        synchronized (lock) {
            started = false;
            initialized = false;
            registered = false;
            waiting = false;
        }

        currentCall = ConfigLoader.noCall();
        callClient = null;
        contactStore = new ContactMap();
        contactsByHash = new HashMap<>();
        pushToken = null;
        registrationId = null;
        loaded = false;
    }

    /**
     * Only the first call takes effect. Keeping the application context rather than the passed one
     * avoids holding on to an activity.
     */
    public void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();

            userPreferences = UserPreferences.getInstance(appContext);
        }
    }

    /**
     * Throws until init has run at least once.
     */
    public Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("context was not Initialized");
        }

        return appContext;
    }

    public PlayerProvider getCallClient() {
        return callClient;
    }

    /**
     * Throws when init never ran, because both the preferences and the context are still null.
     */
    public UserPreferences getUserPreferences() {
        if (userPreferences == null && appContext != null) {
            init(appContext);
        } else if (userPreferences == null) {
            throw new RuntimeException("AppContext was not Initialized");
        }
        return userPreferences;
    }

}
