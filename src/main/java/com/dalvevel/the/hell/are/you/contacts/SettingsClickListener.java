/*
 * Positive-button handler for the location prompt; it opens the system location source settings
 * with the context it was given, ignoring which button fired.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    SettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }
}
