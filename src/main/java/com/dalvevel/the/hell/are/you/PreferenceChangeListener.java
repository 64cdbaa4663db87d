/*
 * Keeps a preference's summary in step with its value whenever the value changes, and always
 * accepts the new value.
 */
package com.dalvevel.the.hell.are.you;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

/**
 * Shows a preference's new value as its summary: the chosen entry's name for list and ringtone
 * preferences, the value itself for the others.
 */
class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 for a value that is not among the entry values, and the
            // summary is then cleared.
            int index = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else if (preference instanceof RingtonePreference) {
            // An empty value is the "Silent" choice.
            if (TextUtils.isEmpty(stringValue)) {
                preference.setSummary(R.string.pref_ringtone_silent);
            } else {
                // RingtoneManager returns null for a URI it can't resolve, and the summary is then
                // cleared.
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                preference.setSummary(ringtone == null ? null : ringtone.getTitle(preference.getContext()));
            }
        } else {
            preference.setSummary(stringValue);
        }
        // Returning true lets the new value be stored; false would reject the change.
        return true;
    }
}
