/*
 * Owns the call client for the signed-in number. attach stores the application context and the
 * spice manager, then starts the client, creating it on first use. The client asks for
 * registration credentials, which come from the backend through the spice manager. It also reports
 * incoming calls, which become AppState.currentCall and bring up RootActivity. createCall refuses
 * to dial until the client is started and registered, and createPlayer picks the ringtone player
 * from the settings.
 */
package com.dalvevel.the.hell.are.you.call;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalvevel.the.hell.are.you.RootActivity;
import com.dalvevel.the.hell.are.you.contacts.ErrorLogger;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.exceptions.ClientNotStartedException;
import com.dalvevel.the.hell.are.you.exceptions.CredentialsRequiredException;
import com.dalvevel.the.hell.are.you.sync.FetchCredentialsBuilder;
import com.octo.android.robospice.SpiceManager;
import com.sinch.android.rtc.Call;
import com.sinch.android.rtc.ClientRegistration;
import com.sinch.android.rtc.SinchClient;

/**
 * The app's call client: the voice-call client of the signed-in user's number, which makes calls
 * and turns relayed push payloads into incoming calls. It is registered with credentials the
 * backend makes for the user.
 */
public class PlayerProvider implements SinchClient.IncomingCallListener, SinchClient.SinchClientListener {
    private Context context;
    private SinchClient client;
    /** The spice manager of the activity that attached last; the credentials request goes through it. */
    private SpiceManager spiceManager;

    /**
     * Starts the client, if not yet started, for the number stored at sign-in.
     */
    public void attach(Context context, SpiceManager spiceManager) {
        // Keeps the application context, so the activity that attached is not held once it is
        // gone.
        this.context = context.getApplicationContext();
        this.spiceManager = spiceManager;
        start();
    }

    /**
     * The client keeps running, so calls still arrive.
     */
    public void detach() {
        context = null;
        spiceManager = null;
    }

    public void start() {
        if (client == null) {
            // The client is bound to the number stored when it is created; a later attach reuses
            // it until clear() forgets it.
            client = new SinchClient(UserPreferences.getInstance(context).getFullPhoneNumber());
            client.setIncomingCallListener(this);
            client.setSinchClientListener(this);
        }
        // Called again on an existing client every time attach runs.
        client.start();
    }

    public void stop() {
        if (client != null) {
            client.stop();
        }
    }

    public boolean isInitialized() {
        return client != null && client.isStarted();
    }

    public boolean isRegistered() {
        return isInitialized() && client.isRegistered();
    }

    /**
     * True while a call is up; a push that comes then is not handled.
     */
    public boolean isRunning() {
        // Needs both a started client and a call up in AppState.currentCall; a started client with
        // no call gives false.
        return isInitialized() && AppState.currentCall.hasCall();
    }

    public void setPushToken(byte[] token) {
        client.registerPushToken(token);
    }

    public void unregister() {
        if (client != null) {
            client.unregisterPushToken();
        }
    }

    /**
     * Forgets the client; the next attach starts a new one.
     */
    public void clear() {
        // Does not stop the client; call stop first to end it.
        client = null;
    }

    public CallInfo createCall(String phoneNumber) {
        // Checked in this order, so an unstarted client reports ClientNotStartedException even
        // when it also lacks credentials.
        if (!isInitialized()) {
            throw new ClientNotStartedException();
        }
        if (!isRegistered()) {
            throw new CredentialsRequiredException();
        }
        return new CallInfo(client.callUser(phoneNumber));
    }

    /**
     * The payload the caller's phone asked to push: it gives the incoming call.
     */
    public void handlePushPayload(String payload) {
        try {
            // An IllegalArgumentException for a payload the client can't take is reported and the
            // payload is dropped.
            client.relayRemotePushNotificationPayload(payload);
        } catch (IllegalArgumentException e) {
            ErrorLogger.printAndReportException(e);
        }
    }

    /**
     * Rings the ringtone chosen in the settings, the default one when none was chosen.
     */
    public SoundPlayer createPlayer() {
        Context appContext = AppState.INSTANCE.getContext();
        String ringtone = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(UserPreferences.keyRingtone(), null);
        // An empty stored value is the silent choice, as in PreferenceChangeListener, while null
        // means none was ever chosen.
        if ("".equals(ringtone)) {
            return new SilentSoundPlayer();
        }
        return new SoundPlayer(appContext, ringtone == null
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : Uri.parse(ringtone));
    }

    /**
     * The started client holds no registration for this user: the backend makes one for the hash
     * of the stored full number, and FetchCredentialsRequestListener hands it to the client.
     */
    @Override
    public void onRegistrationCredentialsRequired(SinchClient sinchClient, ClientRegistration registration) {
        // Hashed with HmacUtils as in LoginActivity's sign-in, so both requests identify the user
        // by the same hash.
        String phoneNumberHash = HmacUtils.hmacSha256Default(UserPreferences.getInstance(context).getFullPhoneNumber());
        spiceManager.execute(new FetchCredentialsBuilder().setPhoneNumberHash(phoneNumberHash).getRequest(),
                new FetchCredentialsRequestListener(registration));
    }

    /**
     * Makes the call the app's call and brings RootActivity up to show it; a call that comes
     * while another is up is declined.
     */
    @Override
    public void onIncomingCall(SinchClient sinchClient, Call call) {
        // The busy check comes before currentCall is replaced, so the call already up keeps its
        // CallInfo.
        if (AppState.currentCall.hasCall()) {
            call.hangup();
            return;
        }
        AppState.currentCall = new CallInfo(call);
        Context appContext = AppState.INSTANCE.getContext();
        Intent intent = new Intent(appContext, RootActivity.class);
        intent.putExtra("INCOMING_CALL", true);
        // NEW_TASK is required when starting from the application context, and SINGLE_TOP passes
        // the intent to a RootActivity already on top instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        appContext.startActivity(intent);
    }
}
