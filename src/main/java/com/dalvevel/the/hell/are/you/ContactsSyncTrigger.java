/*
 * When a preceding step reports completion, starts a contact sync request on the root activity's
 * spice manager, and SyncContactsRequestListener handles its result.
 */
package com.dalvevel.the.hell.are.you;

import com.dalvevel.the.hell.are.you.sync.ResultCallback;
import com.dalvevel.the.hell.are.you.sync.SyncContactsSpiceRequest;

class ContactsSyncTrigger implements ResultCallback {
    final RootActivity activity;

    ContactsSyncTrigger(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        SyncContactsSpiceRequest request = new SyncContactsSpiceRequest();
        activity.getSpiceManager().execute(request, "json", 1L, new SyncContactsRequestListener(activity));
    }
}
