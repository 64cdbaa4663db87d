/*
 * A HashMap of contacts keyed by string that also keeps the contacts in a list, so they can be
 * read by position and sorted by name. Every put goes through addContact, which keeps the list and
 * map in step: a new key appends to the list, and a replaced key swaps the old contact in place.
 */
package com.dalvevel.the.hell.are.you.core;

import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.models.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ContactMap extends HashMap{
    public ArrayList<Contact> contactList = new ArrayList<>();
    /**
     * Holds a reference to this map and compares contacts by lowercased name for sortContacts.
     */
    private final Comparator<Contact> nameComparator = new ContactNameComparator(this);

    @Override
    public Object put(Object key, Object value){
        return addContact((String) key, (Contact) value);
    }

    /**
     * A null key or contact is ignored and null is returned. Replacing an existing key replaces
     * the old contact in contactList as well.
     */
    public Contact addContact(String key, Contact contact) {
        Contact oldContact = null;

        if (contact != null && key != null) {
            oldContact = (Contact)super.put(key, contact);
            if (oldContact == null) contactList.add(contact);
            else contactList.set(contactList.indexOf(oldContact), contact);
        }

        return oldContact;
    }

    /**
     * The index follows list order, which is insertion order until sortContacts rearranges it.
     */
    public Contact getContactAt(int index){
        return contactList.get(index);
    }

    /**
     * Hashes the number with the same default digest AppState uses, so keys must have been stored
     * as that digest.
     */
    public Contact getContactByHash(String number) {
        String key = HmacUtils.hmacSha256Default(number);
        return (Contact)get(key);
    }

    /**
     * Sorts only the list; the map is unchanged, and the order holds until the next new contact is
     * appended.
     */
    public void sortContacts() {
        Collections.sort(contactList, nameComparator);
    }
}
