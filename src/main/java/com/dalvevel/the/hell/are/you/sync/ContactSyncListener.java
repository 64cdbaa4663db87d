/*
 * Callback for contact sync results, delivering either a whole list or a single contact.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.Contact;

import java.util.List;

public interface ContactSyncListener {


    public void onContactsReceived(List<Contact> list);


    public void onContactReceived(Contact contact);


}
