/*
 * Carries the new-contact list from ContactLoaderCallbacks onto the UI thread, where run hands it
 * to listener.onContactsReceived.
 */
package com.dalvevel.the.hell.are.you.contacts;

import java.util.List;

class DeliverContactsRunnable implements Runnable {
    final ContactLoaderCallbacks owner;
    final List contacts;

    DeliverContactsRunnable(ContactLoaderCallbacks owner, List contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    public void run() {
        owner.listener.onContactsReceived(contacts);
    }
}
