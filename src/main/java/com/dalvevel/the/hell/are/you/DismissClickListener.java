/*
 * Dialog button handler that logs the user out through the root activity, whichever button was
 * pressed.
 */
package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final RootActivity activity;

    DismissClickListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
