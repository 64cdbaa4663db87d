package com.dalvevel.the.hell.are.you;

import android.view.View;

/**
 * Stops the call controller and hangs up when you press the hang up button.
 */
class HangupClickListener implements View.OnClickListener {

    final CallScreenFragment fragment;

    HangupClickListener(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The controller is stopped and the button disabled before the hang up is sent.
        fragment.controller.stop();
        fragment.disableHangupButton();
        fragment.endCall();
    }
}
