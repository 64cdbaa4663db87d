/*
 * An unchecked SdkException that carries the Contact it concerns. The contact is set at
 * construction and returned by getContact, and may be null if null was passed.
 */
package com.dalvevel.the.hell.are.you.exceptions;

import com.dalvevel.the.hell.are.you.models.Contact;

public class ContactException extends SdkException {
    Contact contact;
    
    public ContactException(Contact contact) {
        this.contact = contact;
    }
    
    /**
     * Get the stored contact.
     * 
     * @return contact
     */   
    public Contact getContact(){
        return contact;
    }
}
