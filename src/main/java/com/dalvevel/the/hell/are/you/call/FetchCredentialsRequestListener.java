/*
 * Completes the call client's registration. When the credentials request succeeds, the signature
 * and sequence from its result go to the ClientRegistration the client handed over. A failure is
 * only logged.
 */
package com.dalvevel.the.hell.are.you.call;

import android.util.Log;

import com.dalvevel.the.hell.are.you.models.FetchCredentialsResult;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.sinch.android.rtc.ClientRegistration;

/**
 * Hands the credentials the backend made to the call client that asked for them.
 */
class FetchCredentialsRequestListener implements RequestListener {
    final ClientRegistration registration;

    FetchCredentialsRequestListener(ClientRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onRequestSuccess(Object object) {
        // The request this listener is paired with in PlayerProvider yields a
        // FetchCredentialsResult; any other type would fail the cast.
        FetchCredentialsResult result = (FetchCredentialsResult) object;
        registration.register(result.getSignature(), result.getSequence());
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // The client stays unregistered, so calls show communication_client_not_registered.
        Log.w("PlayerProvider", "onRequestFailure: FetchCredentialsRequestListener");
        e.printStackTrace();
    }
}
