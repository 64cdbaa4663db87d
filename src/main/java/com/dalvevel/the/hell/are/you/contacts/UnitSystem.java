/*
 * Picks imperial or metric units from a locale's country code. Only US, LR and MM give IMPERIAL;
 * every other code gives METRIC.
 */
package com.dalvevel.the.hell.are.you.contacts;

import java.util.Locale;

public enum UnitSystem {
    IMPERIAL,
    METRIC;

    public static UnitSystem getDefault() {
        // Uses the device's current default locale, so the result can change if that setting
        // changes.
        return fromLocale(Locale.getDefault());
    }

    public static UnitSystem fromLocale(Locale locale) {
        UnitSystem res = METRIC;
        String country = locale.getCountry();
        if ("US".equals(country)) {
            res = IMPERIAL;
        } else if ("LR".equals(country)) {
            res = IMPERIAL;
        } else if ("MM".equals(country)) {
            res = IMPERIAL;
        }
        return res;
    }
}
