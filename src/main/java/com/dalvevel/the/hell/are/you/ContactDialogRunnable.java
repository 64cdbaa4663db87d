/*
 * Deferred task that opens the contact dialog for a stored phone number;
 * ContactSectionFragment.postContactDialog posts it to the main looper.
 */
package com.dalvevel.the.hell.are.you;

class ContactDialogRunnable implements Runnable
{
    final ContactSectionFragment fragment;
    final String phoneNumber;

    ContactDialogRunnable(ContactSectionFragment fragment, String phoneNumber) {this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run()
    {
        fragment.showContactDialog(phoneNumber);
    }
}
