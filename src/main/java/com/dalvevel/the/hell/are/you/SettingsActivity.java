package com.dalvevel.the.hell.are.you;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

/**
 * Shows the application settings below a toolbar.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Static and shared by every bound preference, so it holds no reference to an activity
     * instance.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener();
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupToolbar() {
        // The toolbar is passed to setSupportActionBar before its padding is set. On KitKat and later, top
        // padding of the status bar height keeps it below the status bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, ViewUtils.getStatusBarHeight(this, false), 0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled;
        if (id == android.R.id.home) {
            android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs in onPostCreate, after setContentView in onCreate, so R.id.container already
        // exists. API level 10 gets no preference fragment; every other level gets the one from
        // PreferenceFragmentFactory.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, PreferenceFragmentFactory.create())
                    .commit();
        }
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    static void bindPreferenceSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }


    /**
     * This fragment shows the phone number and display name preferences.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be inflated first, because findPreference returns null for keys not yet
            // added. Both keys must exist in pref_general.
            addPreferencesFromResource(R.xml.pref_general);

            // Bind the summaries of the preferences to their values. When
            // their values change, their summaries are updated to reflect
            // the new value.
            bindPreferenceSummary(findPreference(UserPreferences.keyFullPhoneNumber()));
            bindPreferenceSummary(findPreference(UserPreferences.keyDisplayName()));

        }
    }

    /**
     * This fragment shows notification preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class NotificationPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The ringtone key must exist in pref_notification. Its value is read as a string,
            // like every preference passed to bindPreferenceSummary.
            addPreferencesFromResource(R.xml.pref_notification);

            // Bind the summary of the preference to its value. When the
            // value changes, its summary is updated to reflect the new value.

            bindPreferenceSummary(findPreference(UserPreferences.keyRingtone()));

        }
    }

}
