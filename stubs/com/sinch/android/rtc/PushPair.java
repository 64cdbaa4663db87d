/*
 * Stand-in for the voice-call SDK's push pair: what the app must push to the callee's phone for a
 * call to reach it (the callee's address and the payload that phone hands back to its client).
 */
package com.sinch.android.rtc;

public class PushPair {
    private final byte[] pushData;
    private final String pushPayload;

    public PushPair(byte[] pushData, String pushPayload) {
        this.pushData = pushData;
        this.pushPayload = pushPayload;
    }

    public byte[] getPushData() {
        return pushData;
    }

    public String getPushPayload() {
        return pushPayload;
    }
}
