/*
 * Reacts to the end of an incoming call on behalf of IncomingCallFragment; the other CallListener
 * callbacks do nothing. When the call ends as canceled, unanswered or timed out, a missed-call
 * notification is shown. For every end reason, ringing then stops, a history entry is saved with
 * an initial location, and the fragment dismisses the call.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.dalvevel.the.hell.are.you.call.CallEndReason;
import com.dalvevel.the.hell.are.you.call.CallInfo;
import com.dalvevel.the.hell.are.you.call.CallListener;
import com.dalvevel.the.hell.are.you.call.PushMessage;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;
import com.dalvevel.the.hell.are.you.contacts.NotificationUtil;
import com.dalvevel.the.hell.are.you.core.AppState;

import java.util.List;

class IncomingCallStateListener implements CallListener {
    final IncomingCallFragment fragment;

    IncomingCallStateListener(IncomingCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnectionProgressing(CallInfo call) {

    }

    @Override
    public void onConnectionEstablished(CallInfo call) {

    }

    @Override
    public void onConnectionEnded(CallInfo call) {
        CallEndReason cause = call.getEndReason();

        if (cause == CallEndReason.CANCELED ||
                cause == CallEndReason.NO_ANSWER ||
                cause == CallEndReason.TIMEOUT) {

            // The notification uses the contact name when a contact is set and the caller number
            // otherwise. contact is assigned only in onCreateView, so an end before the view
            // exists falls back to the number.
            if (null != fragment.contact)
            {
                NotificationUtil.
                        showMissedCallNotification(fragment.getActivity(),
                                fragment.contact.name);
            } else {
                NotificationUtil.
                        showMissedCallNotification(fragment.getActivity(),
                                fragment.callerNumber);
            }

        }

        Log.d("IncomingCallFragment", "Call ended, cause: " + cause.toString());
        fragment.controller.stopRinging();

        // The entry is saved for every end reason, not only for missed calls, and uses the
        // application context from AppState.
        HistoryUtil.saveEntryForCall(AppState.INSTANCE.getContext(),
                call, LocationUtil.createInitialLocation());

        fragment.dismissCall();
    }

    @Override
    public void onSendPushNotification(CallInfo call, List<PushMessage> messages) {

    }
}
