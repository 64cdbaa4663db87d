/*
 * Wraps one screen wake lock that is not reference counted, plus a disabled flag. acquire turns
 * the screen on unless the flag is set, unlock and release let it go off, and reset swaps in a
 * fresh lock and clears the flag.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on and keeps it on while held. Once disabled it is not acquired again until
 * reset.
 */
public class ScreenWakeLock {
    private final PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean disabled;

    public ScreenWakeLock(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // reset calls release first, and release skips the unlock here because the lock is still
        // null.
        reset();
    }

    @SuppressWarnings("deprecation")
    public void reset() {
        release();
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenWakeLock");
        // Because the lock is not reference counted, a single release undoes any number of acquire
        // calls.
        wakeLock.setReferenceCounted(false);
        disabled = false;
    }

    public void acquire() {
        if (!disabled) {
            wakeLock.acquire();
        }
    }

    /**
     * Lets the screen turn off; the lock can be acquired again.
     */
    public void unlock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void release() {
        if (wakeLock != null) {
            unlock();
        }
    }

    /**
     * Only blocks later acquire calls; a lock already held stays held until unlock or release.
     */
    public void disable() {
        disabled = true;
    }
}
