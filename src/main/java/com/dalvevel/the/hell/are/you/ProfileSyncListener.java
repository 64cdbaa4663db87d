/*
 * After a profile sync completes, reads the stored GCM registration id using the activity's base
 * context and has the root activity send it in a push token request.
 */
package com.dalvevel.the.hell.are.you;

import android.content.Context;

import com.dalvevel.the.hell.are.you.sync.ResultCallback;
import com.dalvevel.the.hell.are.you.contacts.GcmRegistration;

class ProfileSyncListener implements ResultCallback {
    final RootActivity activity;

    ProfileSyncListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        Context context = activity.getBaseContext();
        String regid = GcmRegistration.getRegistrationId(context);
        activity.sendRegisterPushTokenRequest(regid);
    }
}
