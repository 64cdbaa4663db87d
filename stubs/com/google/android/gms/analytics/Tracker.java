// Stand-in for Google Analytics' Tracker: a plain stand-in that sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
    Tracker(String trackingId) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String name) {
    }

    public void send(Map<String, String> params) {
    }
}
