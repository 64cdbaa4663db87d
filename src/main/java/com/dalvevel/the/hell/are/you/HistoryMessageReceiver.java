/*
 * On the history update broadcast, calls notifyDataSetChanged on the fragment's adapter so the
 * list redraws from AppState.history; onCreateView must already have set adapter.
 */
package com.dalvevel.the.hell.are.you;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HistoryMessageReceiver extends BroadcastReceiver {
    final HistoryFragment fragment;

    HistoryMessageReceiver(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("HistorySectionFragment", "messageReceiver in History Section Fragment");
        fragment.adapter.notifyDataSetChanged();
    }
}
