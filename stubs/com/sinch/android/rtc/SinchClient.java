/*
 * Stand-in for the voice-call SDK's client. There is no network and no audio: calls live in this
 * process. An outgoing call rings and asks its listener for a push to the callee; the callee's
 * client gets the call when that push payload is relayed to it. The payload is JSON:
 * {"callId":"<id>","from":"<caller's user id>"}. When the caller's call lives in this process too,
 * both ends are joined, so answer and hang-up reach the other end. A started client that is not
 * registered asks its listener for credentials; only a signature made with the application secret
 * for this client's user and the given sequence registers it, and only a registered client calls.
 */
package com.sinch.android.rtc;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SinchClient {

    public interface IncomingCallListener {
        void onIncomingCall(SinchClient client, Call call);
    }

    public interface SinchClientListener {
        void onRegistrationCredentialsRequired(SinchClient client, ClientRegistration registration);
    }

    /** The secret the call service shares with the app's backend, which signs registrations with it. */
    private static final String APPLICATION_SECRET = "stand-in application secret";

    /** The outgoing calls of every client in this process, by call id. */
    private static final Map<String, Call> outgoingCalls = new HashMap<>();

    /** The ids of the calls this client was given by a payload. */
    private final Set<String> incomingCallIds = new HashSet<>();

    private final String userId;
    private boolean started;
    private boolean registered;
    private IncomingCallListener incomingCallListener;
    private SinchClientListener sinchClientListener;

    public SinchClient(String userId) {
        this.userId = userId;
    }

    public void start() {
        if (!started) {
            started = true;
            if (!registered && sinchClientListener != null) {
                sinchClientListener.onRegistrationCredentialsRequired(this, new ClientRegistration(this));
            }
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRegistered() {
        return registered;
    }

    /** Registers this client when the signature is HMAC-SHA256(secret, "userId:sequence"), Base64. */
    void register(String signature, long sequence) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APPLICATION_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((userId + ":" + sequence).getBytes(StandardCharsets.UTF_8));
            registered |= Base64.getEncoder().encodeToString(expected).equals(signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The token is ignored here, and unregisterPushToken does nothing either; the real SDK passes
     * the token to the call service so that pushes can reach this device.
     */
    public void registerPushToken(byte[] token) {
    }

    public void unregisterPushToken() {
    }

    public void setIncomingCallListener(IncomingCallListener listener) {
        incomingCallListener = listener;
    }

    public void setSinchClientListener(SinchClientListener listener) {
        sinchClientListener = listener;
    }

    /**
     * The call starts INITIATING; it rings and asks for the push shortly after.
     */
    public Call callUser(String remoteUserId) {
        checkStarted();
        if (!registered) {
            throw new IllegalStateException("client not registered");
        }
        String callId = UUID.randomUUID().toString();
        Call call = new Call(callId, remoteUserId, false);
        outgoingCalls.put(callId, call);
        String payload = "{\"callId\":" + JSONObject.quote(callId)
                + ",\"from\":" + JSONObject.quote(userId) + "}";
        call.ring(new PushPair(remoteUserId.getBytes(), payload));
        return call;
    }

    /**
     * Gives an incoming call from the caller the payload names. A payload relayed twice gives one
     * call; a payload whose caller has already hung up gives none.
     */
    public void relayRemotePushNotificationPayload(String payload) {
        checkStarted();
        String callId;
        String from;
        try {
            JSONObject json = new JSONObject(payload);
            callId = json.getString("callId");
            from = json.getString("from");
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a call payload: " + payload, e);
        }
        Call caller = outgoingCalls.get(callId);
        if (!incomingCallIds.add(callId) || (caller != null && caller.getState() == Call.State.ENDED)) {
            return;
        }
        Call call = new Call(callId, from, true);
        call.join(caller);
        if (incomingCallListener != null) {
            incomingCallListener.onIncomingCall(this, call);
        }
    }

    private void checkStarted() {
        if (!started) {
            throw new IllegalStateException("client not started");
        }
    }
}
