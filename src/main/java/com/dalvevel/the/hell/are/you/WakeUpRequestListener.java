/*
 * Receives the result of the wake-up request that CallScreenFragment.sendPushMessages sends about
 * the remote party. Success and failure each log at debug level, failure also prints the stack
 * trace, and neither touches the fragment.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.models.StatusResult;

class WakeUpRequestListener implements RequestListener<StatusResult> {

    final CallScreenFragment fragment;

    WakeUpRequestListener(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.d(CallScreenFragment.LOG_TAG, "onRequestFailure: wake up");
        spiceException.printStackTrace();
    }

    @Override
    public void onRequestSuccess(StatusResult statusResult) {
        Log.d(CallScreenFragment.LOG_TAG, "onRequestSuccess: wake up");
    }
}
