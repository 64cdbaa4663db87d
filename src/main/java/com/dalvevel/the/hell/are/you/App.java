/*
 * Holds the process-wide application object. onCreate stores it for getInstance, initialises
 * AppState with it and makes sure the single call client exists through PushHandlerFactory.
 * Analytics trackers are created lazily, one per TrackerType, and are kept in a map for the life
 * of the process.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalvevel.the.hell.are.you.call.PushHandlerFactory;
import com.dalvevel.the.hell.are.you.core.AppState;

import java.util.HashMap;

/**
 * The application: sets up AppState and the call client once per process and hands out the
 * analytics trackers.
 */
public class App extends Application {

    /**
     * Stays null until onCreate runs, which the platform does before any activity is created.
     */
    private static App instance;

    private final HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppState.INSTANCE.init(this);
        PushHandlerFactory.create();
    }

    /**
     * One tracker per type, created on first use.
     */
    public synchronized Tracker getTracker(TrackerType type) {
        // The method is synchronized, so two threads asking for the same type at once get one
        // shared tracker, not two.
        Tracker tracker = trackers.get(type);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
            trackers.put(type, tracker);
        }
        return tracker;
    }
}
