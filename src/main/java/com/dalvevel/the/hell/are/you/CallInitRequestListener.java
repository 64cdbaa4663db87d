/*
 * Handles the result of the call-init request that CallScreenFragment.sendLocationToServer sends
 * for incoming calls. Success writes a debug log line; failure writes an error log line and prints
 * the SpiceException stack trace. The call screen carries on either way.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.models.CallInitResult;

class CallInitRequestListener implements RequestListener<CallInitResult> {

    final CallScreenFragment fragment;

    CallInitRequestListener(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.e(CallScreenFragment.LOG_TAG, "onRequestFailure: CallInit");
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(CallInitResult callInitResult) {
        Log.d(CallScreenFragment.LOG_TAG, "onRequestSuccess: CallInit");
    }
}
