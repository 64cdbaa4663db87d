/*
 * Simulates a call on the main thread. startRinging moves a sample call from INITIATING to
 * PROGRESSING, and a delayed runnable then makes it ESTABLISHED. hangUp cancels that runnable and
 * ends the call. All changes go through CallInfo's notify methods, so listeners see it like any
 * other call.
 */
package com.dalvevel.the.hell.are.you.call;

import android.os.Handler;
import android.os.Looper;

import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;

/**
 * A call the app runs itself, without the call client: the sample contact's call, which rings
 * once startRinging() is called and connects RING_MS later; noCall() gives the "no call".
 */
public class ConfigLoader extends CallInfo {
    /**
     * Two seconds pass between ringing and connecting.
     */
    static final long RING_MS = 2000;

    /**
     * Uses the main looper, so the connect runnable and its listener calls run on the main thread,
     * as CallListener expects.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            // The runnable connects only a call that is still ringing, so an ended call is never
            // connected if it fires late.
            if (getStatus() == CallStatus.PROGRESSING) {
                established();
            }
        }
    };

    /**
     * The sample contact's call; each one gets its own id, so each lands in history.
     */
    public ConfigLoader(Contact contact) {
        // The counter gives ids such as "sample-1" and "sample-2"; the number comes from the
        // contact.
        super("sample-" + UserPreferences.getInstance(AppState.INSTANCE.getContext()).nextSampleCallCounter(),
                contact.number, false, CallStatus.INITIATING);
    }

    private ConfigLoader() {
        // Ended from the start, so hasCall is false while isSampleCall is still true.
        super(null, null, false, CallStatus.ENDED);
    }

    /**
     * No call: hasCall() is false.
     */
    public static CallInfo noCall() {
        return new CallInfo(null, null, false, CallStatus.ENDED);
    }

    /**
     * An app-run call that has already ended, for a call screen that has no call to show.
     */
    public static CallInfo createSampleCall() {
        return new ConfigLoader();
    }

    @Override
    public boolean isSampleCall() {
        return true;
    }

    /**
     * No other phone is on the line, so no locations are exchanged: the friend stays at the
     * sample location.
     */
    @Override
    public boolean isConnected() {
        return false;
    }

    /**
     * Starts ringing a call that has not started yet.
     */
    public void startRinging() {
        // A second call, or a call made after hang-up, does nothing.
        if (getStatus() == CallStatus.INITIATING) {
            progressing();
            handler.postDelayed(connect, RING_MS);
        }
    }

    @Override
    public void hangUp() {
        if (getStatus() != CallStatus.ENDED) {
            // The pending connect is removed first, so a ringing call can't be established after
            // it has ended.
            handler.removeCallbacks(connect);
            // A call ended while connected counts as HUNG_UP, which CallEndReason treats as
            // successful. A call ended while ringing or not yet started counts as CANCELED.
            ended(getStatus() == CallStatus.ESTABLISHED ? CallEndReason.HUNG_UP : CallEndReason.CANCELED);
        }
    }
}
