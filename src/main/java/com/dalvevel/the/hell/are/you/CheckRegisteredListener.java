/*
 * Handles the reply to ContactDialogFragment.checkRegistration. A status of "registered", in any
 * letter case, saves the contact as registered, refreshes the dialog and broadcasts updates for
 * contacts and history. Any other status changes nothing, and a failed request is only logged.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.models.StatusResult;

class CheckRegisteredListener implements RequestListener {
    final ContactDialogFragment fragment;

    CheckRegisteredListener(ContactDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSuccess(Object o) {
        // The cast assumes the check request yields a StatusResult.
        handleStatus((StatusResult) o);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        Log.e("ContactDialogFragment", "onRequestFailure: CheckIfRegisteredRequest");
        e.printStackTrace();
    }

    public void handleStatus(StatusResult r) {
        Log.d("ContactDialogFragment", "onRequestSuccess: CheckIfRegisteredRequest");
        if (r.getStatus().equalsIgnoreCase("registered")) {
            // The contact is saved before updateViews so the refresh sees the registered state,
            // and the broadcasts follow so that other screens reload too.
            ContactUtil.saveRegisteredContact(fragment.context, fragment.contact);
            fragment.updateViews();
            ContactUtil.broadcastContactsUpdate();
            HistoryUtil.broadcastUpdate();
        }
    }
}
