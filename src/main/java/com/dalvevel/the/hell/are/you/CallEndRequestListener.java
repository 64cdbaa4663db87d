/*
 * Receives the outcome of the end-call request that CallScreenFragment.sendEndCallRequest submits
 * through executeRequest. Success and failure each write one debug log line under the fragment's
 * LOG_TAG, and the stored fragment reference is not read.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.models.LocationDataResult;

class CallEndRequestListener implements RequestListener<LocationDataResult> {

    final CallScreenFragment fragment;

    CallEndRequestListener(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.d(CallScreenFragment.LOG_TAG, "onRequestFailure: CallEndRequest");
    }

    @Override
    public void onRequestSuccess(LocationDataResult locationDataResult) {
        Log.d(CallScreenFragment.LOG_TAG, "onRequestSuccess: CallEndRequest");
    }
}
