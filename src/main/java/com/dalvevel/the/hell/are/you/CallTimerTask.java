/*
 * Shows the elapsed call time on the call screen. The timer thread calls run, which posts a
 * TimerTickRunnable to the UI thread, and that runnable calls updateElapsed to rewrite
 * callStatusView.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;

import java.util.Locale;
import java.util.TimerTask;

class CallTimerTask extends TimerTask {
    final CallScreenFragment callFragment;

    CallTimerTask(CallScreenFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public void run() {
        Activity activity = callFragment.getActivity();
        // After the fragment detaches, getActivity returns null, so ticks are skipped until the
        // timer is cancelled.
        if (activity != null) {
            activity.runOnUiThread(new TimerTickRunnable(this));
        }
    }

    final void updateElapsed() {
        final long now = System.currentTimeMillis();
        long elapsed = now - callFragment.connectedTime;
        callFragment.callStatusView.setText(formatElapsed(elapsed));
    }

    // Formats elapsed milliseconds as mm:ss.
    private CharSequence formatElapsed(long elapsed) {
        // Example: 125,700 ms gives 125 s, then 2 minutes and 5 seconds, shown as "02:05". Minutes
        // are not capped, so 3,600,000 ms shows "60:00".
        long seconds = elapsed / 1000;
        long minutes = seconds / 60L;
        long secs = seconds % 60L;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }
}
