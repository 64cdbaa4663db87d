/*
 * Test content provider that answers contacts queries from two in-memory lists filled by add.
 * query routes on the URI's first path segment: phone rows for "data", the "me" row for "profile",
 * and every other contact otherwise. A second segment narrows the result to one id. Writes are
 * accepted and ignored.
 */
package com.dalvevel.the.hell.are.you;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's address book for tests: the contacts provider (ContactsContract) holding the
 * contacts a test adds. Answers the contacts list, one contact (the picker's result URI), the
 * own profile (id "me") and the phone rows of a contact id.
 */
public class AddressBook extends ContentProvider {
    /**
     * Each row holds an id, a display name and a null photo URI, in the column order that query
     * declares.
     */
    private final List<Object[]> contacts = new ArrayList<>();
    /**
     * Each row pairs a contact id with one number; a contact may have several numbers or none.
     */
    private final List<Object[]> phones = new ArrayList<>();

    static AddressBook install() {
        // Registers the provider under the contacts authority, so the app's resolver queries reach
        // it.
        return Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its numbers; returns the URI the contact picker gives for it. */
    Uri add(String id, String name, String... numbers) {
        contacts.add(new Object[]{id, name, null});
        for (String number : numbers) {
            phones.add(new Object[]{id, number});
        }
        // For id "1" this gives the contacts content URI with "1" appended, and query matches that
        // second path segment.
        return Uri.withAppendedPath(Contacts.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Phone lookups treat args[0] as a contact id; projection, selection text and sort order
        // are ignored, and null args would throw.
        if (path.get(0).equals("data")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
            for (Object[] phone : phones) {
                if (phone[0].equals(args[0])) cursor.addRow(phone);
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_URI});
        for (Object[] contact : contacts) {
            boolean me = contact[0].equals("me");
            // Keeps the "me" row only for profile URIs and leaves it out everywhere else; for
            // example, a contacts URI ending in "2" returns only row "2".
            if (path.get(0).equals("profile") == me && (path.size() < 2 || path.get(1).equals(contact[0]))) {
                cursor.addRow(contact);
            }
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
