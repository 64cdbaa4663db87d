package com.dalvevel.the.hell.are.you.contacts;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.util.Log;

import com.dalvevel.the.hell.are.you.exceptions.ContactException;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.sync.ContactSyncListener;

import java.util.List;

/**
 * Connects a loader over a contacts URI to a ContactSyncListener, handing results to it on the UI
 * thread.
 */
final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final android.support.v4.app.FragmentActivity activity;
    final Uri contactUri;
    final ContactSyncListener listener;

    ContactLoaderCallbacks(android.support.v4.app.FragmentActivity activity, Uri contactUri, ContactSyncListener listener) {
        this.activity = activity;
        this.contactUri = contactUri;
        this.listener = listener;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object c) {
        deliverContacts(loader, (Cursor)c);
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int i, Bundle bundle) {
        android.support.v4.content.Loader loader = null;
        Log.d("ContactUtil", "create new Loader with id" + i);

        switch (i) {
            case 1:
                Log.d("ContactUtil", "create new Loader");
                loader = new android.support.v4.content.CursorLoader(activity,
                        contactUri, // Table to query
                        null, // Projection to return
                        null, // No selection clause
                        null, // No selection arguments
                        null); // Default sort order
                break;
            default:
                Log.d("ContactUtil", "An invalid id was passed in");
        }

        return loader;
    }

    /**
     * readContacts closes the cursor, so the loader is destroyed once it has been read: a restarted
     * activity is not handed the closed cursor again. New contacts go to onContactsReceived; when
     * all numbers are already saved, the existing contact goes to onContactReceived.
     */
    public void deliverContacts(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
        Log.d("ContactUtil", "onLoadFinished");
        try {
            final List<Contact> contacts = ContactUtil.readContacts(cursor);
            activity.runOnUiThread(new DeliverContactsRunnable(this, contacts));
        } catch (final ContactException exception) {
            activity.runOnUiThread(new DeliverErrorRunnable(this, exception));
        }
        activity.getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        Log.d("ContactUtil", "onLoaderReset");
    }
}
