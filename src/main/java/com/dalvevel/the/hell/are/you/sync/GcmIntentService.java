/*
 * Handles incoming push intents on a background thread. When the call client is not already
 * running and the push carries a non-empty payload extra, it launches RootActivity with that
 * payload; otherwise it only logs. Each path ends by passing the intent to
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.dalvevel.the.hell.are.you.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalvevel.the.hell.are.you.RootActivity;
import com.dalvevel.the.hell.are.you.core.AppState;

public class GcmIntentService extends IntentService {


    private static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {

        super("GcmIntentService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "xxx onHandleIntent");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The message type is only logged; which branch runs depends on the extras alone.
        String messageType = gcm.getMessageType(intent);
        Log.d(TAG, "MessageType" + messageType);


        if (!extras.isEmpty()) {
            // A null client and a stopped client both fall through to the launch path.
            if(AppState.INSTANCE.getCallClient() != null && AppState.INSTANCE.getCallClient().isRunning()) {
                //we don't handle the push - app is already running!
                Log.d(TAG, "push ignored: CommunicationClient is running");
            } else {
                String payload =  intent.getStringExtra("Sinch");
                if (payload != null && !payload.isEmpty()) {
                    //app starting
                    Log.d(TAG, "xxx start RootActivity with payload" + payload);
                    Intent newIntent = new Intent();
                    newIntent.setClass(getBaseContext(), RootActivity.class);
                    // Needed because the activity is started from a service context, outside any
                    // task.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.putExtra("PUSH_PAYLOAD", payload);
                    startActivity(newIntent);
                } else {
                    Log.d(TAG, "push ignored: no payload");
                }
            }

        }
        // Runs whichever branch was taken, so the receiver's wakeful handoff finishes on each
        // normal path.
        GcmBroadcastReceiver.completeWakefulIntent(intent);


    }

}
