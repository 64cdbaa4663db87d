/*
 * Item handler for the multi-number chooser dialog: the tapped index picks one entry from the list
 * it was built with, which is stored if new and then opened in the contact dialog.
 */
package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;

import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;

import java.util.List;

class ContactChooserClickListener implements DialogInterface.OnClickListener
{
    final ContactSectionFragment fragment;
    final List<Contact> contacts;

    ContactChooserClickListener(ContactSectionFragment fragment, List<Contact> contacts)
    {
        this.fragment = fragment;this.contacts = contacts;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        ContactUtil.insertContactIfNew(fragment.getActivity(), contacts.get(i));
        // Posted rather than shown directly, so the dialog opens on a later main-loop turn after
        // this click returns.
        fragment.postContactDialog(contacts.get(i).number);
    }
}
