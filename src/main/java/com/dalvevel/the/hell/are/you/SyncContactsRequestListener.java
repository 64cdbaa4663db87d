/*
 * Handles the contact sync response. On success it waits on AppState for the activity, then stores
 * the registered users from the result through ContactUtil. On failure it only logs the error and
 * its stack trace.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.SyncContactsResult;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;

class SyncContactsRequestListener implements RequestListener {
    final RootActivity activity;

    SyncContactsRequestListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(Object object) {
        // Throws ClassCastException if the response is not a SyncContactsResult.
        SyncContactsResult result = (SyncContactsResult)object;
        onSyncContactsSuccess(result);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        Log.w(activity.logTag, "onRequestFailure: SyncContactsRequestListener");
        e.printStackTrace();
    }

    public void onSyncContactsSuccess(SyncContactsResult result) {
        Log.d(activity.logTag, "onRequestSuccess: SyncContactsRequestListener");

        AppState.INSTANCE.waitForActivity(activity);
        // The registered users list comes straight from the result, and the activity is passed
        // along to ContactUtil.
        ContactUtil.saveRegisteredUsers(result.getRegistered_users(), activity);
    }
}
