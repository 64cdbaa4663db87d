/*
 * Watches the activity's support fragment back stack. When the stack becomes empty, the contacts
 * screen is shown. Otherwise the bottom entry's name is logged, or the entry count if that entry
 * has no name.
 */
package com.dalvevel.the.hell.are.you;

import android.support.v4.app.FragmentManager;
import android.util.Log;

/**
 * Listener for making sure there is always something to pop off the stack.
 */
class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final RootActivity activity;

    BackStackListener(RootActivity activity) {
        this.activity = activity;
    }

    // called when the back stack changes
    @Override
    public void onBackStackChanged() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Log.d(activity.logTag, "xxx empty back stack");
            activity.showContactsScreen();
        } else {
            // Index 0 is the oldest entry at the bottom of the stack, not the one just pushed.
            FragmentManager.BackStackEntry entry = activity.getSupportFragmentManager().getBackStackEntryAt(0);
            if (entry != null && entry.getName() != null) {
                Log.d(activity.logTag, "xxx" + entry.getName());
            } else {
                Log.d(activity.logTag, "xxx" + activity.getSupportFragmentManager().getBackStackEntryCount());
            }
        }
    }
}
