/*
 * Stand-in for the voice-call SDK's registration handle: given to the app when its started client
 * needs credentials; the app hands back what its backend signed.
 */
package com.sinch.android.rtc;

public class ClientRegistration {
    private final SinchClient client;

    ClientRegistration(SinchClient client) {
        this.client = client;
    }

    public void register(String signature, long sequence) {
        client.register(signature, sequence);
    }
}
