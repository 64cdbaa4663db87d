/*
 * Receives the push token registration result. A success is cast to StatusResult and only logged,
 * and a failure is logged with its stack trace; neither path changes any state.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.models.StatusResult;

class RegisterPushTokenListener implements RequestListener {
    final RootActivity activity;

    RegisterPushTokenListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(Object object) {
        // Throws ClassCastException if the request delivers any other type.
        StatusResult result = (StatusResult)object;
        onRegisterPushTokenSuccess(result);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        Log.w(activity.logTag, "onRequestFailure: RegisterPushTokenRequestListener");
        e.printStackTrace();
    }

    public void onRegisterPushTokenSuccess(StatusResult result) {
        Log.d(activity.logTag, "onRequestSuccess: RegisterPushTokenRequestListener");
        //do nothing
    }
}
