package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;

import com.dalvevel.the.hell.are.you.core.AppState;

class CallEndClickListener implements DialogInterface.OnClickListener {
    final RootActivity activity;
    final String phoneNumber;

    CallEndClickListener(RootActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The shared call state is reset before the active call dialog is shown with the given
        // phone number.
        AppState.INSTANCE.currentCall.reset();
        activity.showActiveCallDialog(phoneNumber);
    }
}
