package com.dalvevel.the.hell.are.you;

import android.support.v4.app.v;
import android.support.v4.app.w;
import android.util.Log;

/**
 * Listener for making sure there is always something to pop off the stack.
 */
class BackStackListener implements w {
    final RootActivity activity;

    BackStackListener(RootActivity activity) {
        this.activity = activity;
    }

    // called when the back stack changes
    @Override
    public void a() {
        // When the back stack runs empty, the contacts screen is shown so there is always
        // something on screen.
        if (activity.f().c() == 0) {
            Log.d(activity.logTag, "xxx empty back stack");
            activity.showContactsScreen();
        } else {
            // Entry 0 is only logged here; nothing else changes.
            v fragment = activity.f().b(0);
            if (fragment != null && fragment.a() != null) {
                Log.d(activity.logTag, "xxx" + fragment.a().toString());
            } else {
                Log.d(activity.logTag, "xxx" + activity.f().c());
            }
        }
    }
}
