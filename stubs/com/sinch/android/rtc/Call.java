/*
 * Stand-in for the voice-call SDK's call. No audio: a call is its state. What the other end does
 * (ringing, answering, hanging up) reaches this end after SIGNAL_DELAY_MS on the main looper, as it
 * would over the network; what this end does is told to its listener at once. A call that is not
 * answered within RING_TIMEOUT_MS ends with NO_ANSWER (caller) and TIMEOUT (callee).
 */
package com.sinch.android.rtc;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class Call {

    public enum State { INITIATING, PROGRESSING, ESTABLISHED, ENDED }

    public enum EndCause { NONE, HUNG_UP, CANCELED, DENIED, NO_ANSWER, TIMEOUT }

    public interface Listener {
        void onCallProgressing(Call call);

        void onCallEstablished(Call call);

        void onCallEnded(Call call);

        void onShouldSendPushNotification(Call call, List<PushPair> pushPairs);
    }

    public static final long SIGNAL_DELAY_MS = 300;
    public static final long RING_TIMEOUT_MS = 45000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String callId;
    private final String remoteUserId;
    private final boolean incoming;
    private State state;
    private EndCause endCause = EndCause.NONE;
    private Listener listener;
    /** The other end, when it lives in this process. */
    private Call peer;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            timeOut();
            if (peer != null) {
                peer.timeOut();
            }
        }
    };

    Call(String callId, String remoteUserId, boolean incoming) {
        this.callId = callId;
        this.remoteUserId = remoteUserId;
        this.incoming = incoming;
        state = incoming ? State.PROGRESSING : State.INITIATING;
        if (incoming) {
            handler.postDelayed(timeout, RING_TIMEOUT_MS);
        }
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public State getState() {
        return state;
    }

    public EndCause getEndCause() {
        return endCause;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Connects both ends shortly after; only a ringing incoming call can be answered.
     */
    public void answer() {
        if (!incoming || state != State.PROGRESSING) {
            return;
        }
        handler.removeCallbacks(timeout);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                establish();
                if (peer != null) {
                    peer.establish();
                }
            }
        }, SIGNAL_DELAY_MS);
    }

    /**
     * Ends this end at once with HUNG_UP once connected, else DENIED (callee) or CANCELED
     * (caller); the other end learns it shortly after.
     */
    public void hangup() {
        if (state == State.ENDED) {
            return;
        }
        final EndCause cause = state == State.ESTABLISHED ? EndCause.HUNG_UP
                : incoming ? EndCause.DENIED : EndCause.CANCELED;
        end(cause);
        if (peer != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    peer.end(cause);
                }
            }, SIGNAL_DELAY_MS);
        }
    }

    /** Outgoing: rings shortly after and asks for the push that reaches the callee. */
    void ring(final PushPair pushPair) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != State.INITIATING) {
                    return;
                }
                state = State.PROGRESSING;
                handler.postDelayed(timeout, RING_TIMEOUT_MS);
                if (listener != null) {
                    listener.onCallProgressing(Call.this);
                    listener.onShouldSendPushNotification(Call.this, Collections.singletonList(pushPair));
                }
            }
        }, SIGNAL_DELAY_MS);
    }

    void join(Call caller) {
        if (caller != null) {
            peer = caller;
            caller.peer = this;
        }
    }

    private void establish() {
        if (state == State.ENDED || state == State.ESTABLISHED) {
            return;
        }
        handler.removeCallbacks(timeout);
        state = State.ESTABLISHED;
        if (listener != null) {
            listener.onCallEstablished(this);
        }
    }

    /** Unanswered: NO_ANSWER for the caller, TIMEOUT for the callee. */
    private void timeOut() {
        end(incoming ? EndCause.TIMEOUT : EndCause.NO_ANSWER);
    }

    private void end(EndCause cause) {
        if (state == State.ENDED) {
            return;
        }
        handler.removeCallbacks(timeout);
        state = State.ENDED;
        endCause = cause;
        if (listener != null) {
            listener.onCallEnded(this);
        }
    }
}
