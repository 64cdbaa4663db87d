/*
 * Handles the result of looking up a picked phone contact: no numbers shows an error, one number
 * is stored if new and opened in the contact dialog, several numbers open a chooser.
 */
package com.dalvevel.the.hell.are.you;

import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.sync.ContactSyncListener;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;

import java.util.List;

class ContactLookupCallback implements ContactSyncListener
{
    final ContactSectionFragment fragment;

    ContactLookupCallback(ContactSectionFragment fragment) {this.fragment = fragment;}

    @Override
    public void onContactsReceived(List <Contact> contacts)
    {
        if (contacts.isEmpty())
        {
            fragment.showNoNumberError();
        }
        else if (contacts.size() == 1)
        {

            // we can simply set the number
            ContactUtil.insertContactIfNew(fragment.getActivity(), contacts.get(0));
            fragment.postContactDialog(contacts.get(0).number);
        }
        else
        {
            // show a chooser
            fragment.showContactChooser(contacts);
        }
    }

    @Override
    public void onContactReceived(Contact contact)
    {
        // Opens the dialog for the received contact and shows the already-added toast; nothing is
        // inserted on this path.
        fragment.postContactDialog(contact.number);
        fragment.showContactAlreadyAdded();
    }

}
