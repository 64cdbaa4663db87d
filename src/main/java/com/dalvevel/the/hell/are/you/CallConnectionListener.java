/*
 * Turns call lifecycle callbacks into changes on CallScreenFragment. Push messages are passed on
 * for sending, and progress is forwarded to the controller. When the connection is established,
 * the listener stamps the start time and starts a half-second UI timer. When it ends, it tears
 * everything down and saves a history entry. All state lives in fields of the fragment, which
 * these callbacks read and write directly.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.dalvevel.the.hell.are.you.call.CallEndReason;
import com.dalvevel.the.hell.are.you.call.CallInfo;
import com.dalvevel.the.hell.are.you.call.CallListener;
import com.dalvevel.the.hell.are.you.call.PushMessage;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.contacts.NotificationUtil;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;

import java.util.List;
import java.util.Timer;

class CallConnectionListener implements CallListener {
    final CallScreenFragment callFragment;

    CallConnectionListener(CallScreenFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public void onSendPushNotification(final CallInfo call, List<PushMessage> encryptedMessages) {
        Log.d(CallScreenFragment.LOG_TAG, "onSendPushNotification");
        callFragment.sendPushMessages(encryptedMessages);
    }

    @Override
    public void onConnectionEnded(final CallInfo call) {
        Log.d(CallScreenFragment.LOG_TAG, "onConnectionEnded");
        // Location updates stop and the end request goes out before any UI change, so no further
        // location results arrive for a call that is over.
        callFragment.stopLocationUpdates();
        callFragment.sendEndCallRequest(call);

        NotificationUtil.cancelInCallNotification(callFragment.getActivity());

        CallEndReason reason = call.getEndReason();
        callFragment.controller.stop();

        // Only a DENIED reason shows the declined text and notifies the controller; every other
        // reason, including a null one, shows the generic ended text.
        if (reason != null && reason == CallEndReason.DENIED) {
            callFragment.controller.onCallDeclined();
            callFragment.callStatusView.setText(R.string.call_declined);
        }
        else {
            callFragment.callStatusView.setText(R.string.call_ended);
        }

        // The saved entry records friendLocation as it stands at the end, and the returned id is
        // kept in pendingEventId.
        callFragment.pendingEventId = HistoryUtil.saveEntryForCall(callFragment.appContext, call, callFragment.friendLocation);
        callFragment.disableHangupButton();
        // Both timer and periodicTask are created in onConnectionEstablished, so they are null
        // when a call ends without ever connecting.
        if (callFragment.timer != null) callFragment.timer.cancel();
        if (callFragment.periodicTask != null) callFragment.periodicTask.cancel();
        callFragment.detachCall(callFragment.call);
        callFragment.finishDelayed();
    }

    @Override
    public void onConnectionEstablished(final CallInfo call) {
        Log.d(CallScreenFragment.LOG_TAG, "onConnectionEstablished");
        callFragment.controller.stop();
        // The start time must be set before the timer is scheduled, because the first tick runs at
        // once with delay 0 and subtracts connectedTime.
        callFragment.connectedTime = System.currentTimeMillis();

        callFragment.timer = new Timer();
        callFragment.periodicTask = new CallTimerTask(callFragment);
        // The task first runs immediately and then every 500 ms, two refreshes per second of the
        // mm:ss label.
        callFragment.timer.schedule(callFragment.periodicTask, 0, 500);

        // Sample calls show a simulated friend location.
        if (callFragment.call.isSampleCall()) {
            callFragment.friendLocation = LocationUtil.createSampleLocation();
            // The known flag is set before zooming so that LocationRequestListener, which zooms
            // only while the flag is false, won't move the camera again later.
            callFragment.friendLocationKnown = true;
            callFragment.updateMapOverlays();
            callFragment.zoomToFriend();
        }
    }

    @Override
    public void onConnectionProgressing(final CallInfo call) {
        Log.d(CallScreenFragment.LOG_TAG, "onConnectionProgressing");
        callFragment.controller.onCallProgressing();
    }
}
