/*
 * Walks every device contact on an AsyncTask worker thread and reads each one's numbers with
 * ContactUtil.readContactNumbers. Each number is hashed into AppState.contactsByHash. An
 * already-saved contact with the same hash gets its photo URI refreshed, so later registration
 * lookups by hash find the device contact. After the contact cursor is closed, the user's own
 * profile is read. onPostExecute then marks AppState started and calls the callback on the UI
 * thread.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.sync.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {
    ResultCallback callback;

    public LoadContactsTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Contact> doInBackground(Void... params) {
        ArrayList<Contact> contactBuffer = new ArrayList<>();

        ContentResolver cr = AppState.INSTANCE.getContext().getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        try {
            while (cur.moveToNext()) {
                List<Contact> contacts = ContactUtil.readContactNumbers(cr, cur);
                for (Contact contact : contacts) {
                    String id = HmacUtils.hmacSha256Default(contact.number);
                    AppState.contactsByHash.put(id, contact);
                    Contact tmpContact = AppState.getContactById(id);
                    // Only photo_uri_string is copied onto the saved contact; its stored name and
                    // number stay as they are.
                    if (tmpContact != null) {
                        tmpContact.setPhotoUriString(contact.photo_uri_string);
                    }
                }
            }
        } finally {
            cur.close();
        }

        ContactUtil.loadOwnProfile(cr);
        return contactBuffer;
    }

    /**
     * Called only from onPostExecute, so it runs on the UI thread after the background read has
     * finished.
     */
    protected void onContactsLoaded(ArrayList<Contact> result) {
        AppState.setStarted(true);
        callback.onComplete();
    }

    @Override
    protected void onPostExecute(ArrayList<Contact> result) {
        onContactsLoaded(result);
    }
}
