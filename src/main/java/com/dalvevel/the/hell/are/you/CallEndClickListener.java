package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;

import com.dalvevel.the.hell.are.you.core.AppState;

class CallEndClickListener implements DialogInterface.OnClickListener {
    final RootActivity activity;
    final String text;

    CallEndClickListener(RootActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The shared call state is reset before the active call dialog is shown with the given
        // text.
        AppState.INSTANCE.currentCall.reset();
        activity.showActiveCallDialog(text);
    }
}
