/*
 * Wraps one call and tracks its status, end reason and timing, passing each change on to the
 * registered CallListeners. A client call drives it through the Call.Listener callbacks that the
 * wrapping constructor installs, while subclasses such as ConfigLoader call progressing,
 * established and ended themselves. Push notifications the client wants sent are repackaged as
 * PushMessages for the listeners to deliver.
 */
package com.dalvevel.the.hell.are.you.call;

import com.sinch.android.rtc.Call;
import com.sinch.android.rtc.PushPair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's view of one call: a call of the call client, or one the app runs itself (ConfigLoader).
 * The phone number is the other side's number as the contacts store it.
 */
public class CallInfo implements Call.Listener {
    /**
     * Null for app-run calls and for noCall, so answer and hangUp do nothing here for them.
     */
    private Call sdkCall;
    private final String callId;
    private final String phoneNumber;
    private final boolean incoming;
    private final long startTime = System.currentTimeMillis();
    private long establishedTime;
    private long endTime;
    private CallStatus status;
    private CallEndReason endReason = CallEndReason.NONE;
    /**
     * Set once every listener has been told of the end, so they still may act on the call then.
     */
    private boolean ended;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * disturbing the loop.
     */
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();

    public CallInfo(Call call) {
        // Every client state name must exist in CallStatus, or valueOf throws
        // IllegalArgumentException.
        this(call.getCallId(), call.getRemoteUserId(), call.isIncoming(),
                CallStatus.valueOf(call.getState().name()));
        sdkCall = call;
        // From here on, the client's callbacks update this object.
        call.setListener(this);
    }

    protected CallInfo(String callId, String phoneNumber, boolean incoming, CallStatus status) {
        this.callId = callId;
        this.phoneNumber = phoneNumber;
        this.incoming = incoming;
        this.status = status;
        // A call created already ENDED counts as ended at once, and no listener is told.
        ended = status == CallStatus.ENDED;
    }

    public String getCallId() {
        return callId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isOutgoing() {
        return !incoming;
    }

    public boolean isSampleCall() {
        return false;
    }

    public CallStatus getStatus() {
        return status;
    }

    public CallEndReason getEndReason() {
        return endReason;
    }

    public boolean hasCall() {
        // Turns false as soon as ended() sets the status, before the listeners run, while isEnded
        // turns true only after they have run.
        return status != CallStatus.ENDED;
    }

    public boolean isConnected() {
        return status == CallStatus.ESTABLISHED;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Milliseconds since the epoch when the call was created.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Seconds the call was connected.
     */
    public long getDuration() {
        // A call that never connected lasts zero seconds.
        if (establishedTime == 0) {
            return 0;
        }
        // An ongoing call is measured up to now. Connected at 10000 ms and read at 73500 ms gives
        // 63 seconds, with the remainder dropped.
        return ((endTime == 0 ? System.currentTimeMillis() : endTime) - establishedTime) / 1000;
    }

    public void addListener(CallListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CallListener listener) {
        listeners.remove(listener);
    }

    public void answer() {
        if (sdkCall != null) {
            sdkCall.answer();
        }
    }

    public void hangUp() {
        if (sdkCall != null) {
            sdkCall.hangup();
        }
    }

    /**
     * Ends the call, leaving the client free for another one.
     */
    public void reset() {
        // Goes through hangUp, so subclasses that override hangUp are reset by their own version.
        hangUp();
    }

    protected void progressing() {
        status = CallStatus.PROGRESSING;
        for (CallListener listener : listeners) {
            listener.onConnectionProgressing(this);
        }
    }

    protected void established() {
        status = CallStatus.ESTABLISHED;
        // Starts the clock that getDuration reads.
        establishedTime = System.currentTimeMillis();
        for (CallListener listener : listeners) {
            listener.onConnectionEstablished(this);
        }
    }

    protected void ended(CallEndReason reason) {
        status = CallStatus.ENDED;
        endReason = reason;
        endTime = System.currentTimeMillis();
        for (CallListener listener : listeners) {
            listener.onConnectionEnded(this);
        }
        ended = true;
    }

    @Override
    public void onCallProgressing(Call call) {
        progressing();
    }

    @Override
    public void onCallEstablished(Call call) {
        established();
    }

    @Override
    public void onCallEnded(Call call) {
        // The same name rule as in the constructor applies: every client end cause needs a
        // CallEndReason of the same name.
        ended(CallEndReason.valueOf(call.getEndCause().name()));
    }

    @Override
    public void onShouldSendPushNotification(Call call, List<PushPair> pushPairs) {
        // Each pair becomes a PushPairMessage, and every listener gets the same list.
        List<PushMessage> messages = new ArrayList<>();
        for (PushPair pair : pushPairs) {
            messages.add(new PushPairMessage(pair));
        }
        for (CallListener listener : listeners) {
            listener.onSendPushNotification(this, messages);
        }
    }
}
