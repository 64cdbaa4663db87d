/*
 * Tap handler that showInfoResource attaches to the info crouton for the two location messages; a
 * tap opens the system location source settings screen through the fragment.
 */
package com.dalvevel.the.hell.are.you;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener {

    final CallScreenFragment fragment;

    LocationSettingsClickListener(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivity(intent);
    }
}
