/*
 * Supplies the settings fragment as a subclass of GeneralPreferenceFragment. After the parent has
 * loaded the general preferences, it sets the distance-unit box from UserPreferences, appends the
 * notification preferences and binds the ringtone summary.
 */
package com.dalvevel.the.hell.are.you;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.dalvevel.the.hell.are.you.contacts.UserPreferences;

/**
 * Builds the one fragment SettingsActivity shows: the general preferences followed by the
 * notification ones, with the same summaries as SettingsActivity's two fragments.
 */
public final class PreferenceFragmentFactory {

    private PreferenceFragmentFactory() {
    }

    public static PreferenceFragment create() {
        return new AllPreferencesFragment();
    }

    public static class AllPreferencesFragment extends SettingsActivity.GeneralPreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Never chosen, the unit follows the locale (UserPreferences); the box shows that.
            ((CheckBoxPreference) findPreference("distance_unit"))
                    .setChecked(UserPreferences.getInstance(getActivity()).isMetricDistanceUnit());
            // Added after super.onCreate, so the notification preferences follow the general ones
            // on the same screen.
            addPreferencesFromResource(R.xml.pref_notification);

            // Bound only after the notification resource has been added, because the ringtone
            // preference exists from then on.
            SettingsActivity.bindPreferenceSummary(findPreference(UserPreferences.keyRingtone()));
        }
    }
}
