/*
 * Orders contacts by name ignoring case, by lowercasing both names before comparing. For example,
 * "alice" sorts before "Bob". A contact with a null name throws a NullPointerException.
 */
package com.dalvevel.the.hell.are.you.core;

import com.dalvevel.the.hell.are.you.models.Contact;

import java.util.Comparator;

class ContactNameComparator implements Comparator {
    final ContactMap owner;

    ContactNameComparator(ContactMap owner){
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareNames((Contact)a, (Contact)b);
    }

    public int compareNames(Contact a, Contact b){
        return a.name.toLowerCase().compareTo(b.name.toLowerCase());
    }
}
