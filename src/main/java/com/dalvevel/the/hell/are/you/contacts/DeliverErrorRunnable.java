/*
 * Posted to the UI thread when readContacts throws. run passes the exception's already-saved
 * contact to listener.onContactReceived instead of a list.
 */
package com.dalvevel.the.hell.are.you.contacts;

import com.dalvevel.the.hell.are.you.exceptions.ContactException;

class DeliverErrorRunnable implements Runnable {
    final ContactLoaderCallbacks owner;
    final ContactException error;

    DeliverErrorRunnable(ContactLoaderCallbacks owner, ContactException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.listener.onContactReceived(error.getContact());
    }
}
