/*
 * Keeps call and message history consistent between HistoryEntry rows in SQLite, accessed through
 * Cupboard, and the in-memory list AppState.history, and renders entries for the UI.
 * saveEntryForCall inserts or updates the row for one call, loadEntries rebuilds the whole list
 * and then announces it with a local broadcast, and findEntry reads one row. Each database method
 * opens the helper's database and closes it before returning; the view and dialog helpers only
 * read an entry.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dalvevel.the.hell.are.you.HistoryFragment;
import com.dalvevel.the.hell.are.you.ContactDialogFragment;
import com.dalvevel.the.hell.are.you.R;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.call.CallEndReason;
import com.dalvevel.the.hell.are.you.call.CallInfo;
import com.dalvevel.the.hell.are.you.database.AppDatabaseHelper;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;
import com.dalvevel.the.hell.are.you.models.HistoryEntry.Builder;
import com.dalvevel.the.hell.are.you.models.HistoryEntry.Status;
import com.dalvevel.the.hell.are.you.models.HistoryEntry.Type;

import java.util.Date;

public class HistoryUtil {
	
	/**
	 * Returns null without querying for a null context or id -1, which is what saveEntryForCall
	 * returns when nothing was saved; otherwise returns the first row with that _id, or null if
	 * there is none.
	 */
	public static HistoryEntry findEntry(Context context, long id) {
		HistoryEntry entry = null;
		
		if (context == null || id == -1) {
			return entry;
		}
		
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
		nl.qbusict.cupboard.QueryResultIterable<HistoryEntry> entries = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).query(HistoryEntry.class)
				.withSelection("_id = ?", String.valueOf(id))
				.query();
		
		if (entries.iterator().hasNext()) {
			entries.iterator().next();
			entry = entries.get();
		}
		entries.close();
		db.close();
		return entry;
	}

	/**
	 * Finds the row by call id. A match is merged with the new call and location and written over
	 * the same row, while no match builds a new entry, inserts it and appends it to
	 * AppState.history. Returns the row id; an IllegalStateException is printed and reported
	 * rather than rethrown, and -1 comes back if it struck before put assigned an id.
	 */
	public static long saveEntryForCall(Context context, CallInfo call, Location location) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();

        long id = -1;
        try {
            nl.qbusict.cupboard.QueryResultIterable<HistoryEntry> entries = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).query(HistoryEntry.class)
                    .withSelection("callId = ?", call.getCallId())
                    .query();

            if (entries.iterator().hasNext()) {
                // update
                entries.iterator().next();
                HistoryEntry entry = entries.get();
                long prevId = entry._id;
                entry = new Builder().updateEntry(entry).withCall(call).withLocation(location).build();

                // The values keep the existing _id, so put overwrites that row and should return
                // prevId; a different id throws a RuntimeException, which the catch below does not
                // take.
                ContentValues values = nl.qbusict.cupboard.CupboardFactory.cupboard().withEntity(HistoryEntry.class).toContentValues(entry);
                id = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).put(HistoryEntry.class, values);
                if (id != prevId) {
                    throw new RuntimeException("id and prevId do not match");
                }
            } else {
                // insert
                HistoryEntry entry = new Builder().getEntryWithCall(call).withLocation(location).build();
                id = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).put(entry);
                AppState.history.add(entry);
            }
            entries.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
		db.close();
		return id;
	}

	public static void broadcastUpdate() {
		Log.d("sender", "Broadcasting message");
		// Sent through LocalBroadcastManager, so only receivers registered in this process for
		// HistoryFragment.UPDATE_ACTION get it.
		Intent intent = new Intent(HistoryFragment.UPDATE_ACTION);
		android.support.v4.content.LocalBroadcastManager.getInstance(AppState.INSTANCE.getContext()).sendBroadcast(intent);
	}

	public static void loadEntries(Context context) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();
        // Clearing first makes a reload replace the list instead of appending duplicates; the
        // broadcast runs only after every row is added and the database is closed, so receivers
        // see the complete list in _id order.
        AppState.history.clear();
        
        // "workaround" to select all entries: _id <> -1
        nl.qbusict.cupboard.QueryResultIterable<HistoryEntry> entries = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).query(HistoryEntry.class)
        		.withSelection("_id <> ?", "-1")
				.orderBy("_id")
        		.query();
        for (HistoryEntry entry : entries) {
        	AppState.history.add(entry);
        }
        entries.close();
        db.close();
        
        broadcastUpdate();
	}

	/**
	 * Text and icon follow type and status: incoming and outgoing calls each get their own label,
	 * a success or failed icon chosen by CallEndReason.isSuccessful, and a missed or not-answered
	 * note when the end reason is CANCELED. A message only sets the text and leaves the icon
	 * unchanged.
	 */
	public static void bindEntryView(ImageView imgView, TextView txtView, Context context, HistoryEntry entry) {
		String description = "";
		if (entry.typeId == Type.call.ordinal() && entry.statusId == Status.incoming.ordinal()) {
			description = context.getString(R.string.incoming_call);

			if (CallEndReason.isSuccessful(entry.callEndReasonId)) {
		        imgView.setImageResource(R.mipmap.incoming_success);
		    }
			else {
		        imgView.setImageResource(R.mipmap.incoming_failed);
			}
			
			if (entry.callEndReasonId == CallEndReason.CANCELED.ordinal()) {
				description += " (" + context.getString(R.string.missed) + ")";
			}
		} else if (entry.typeId == Type.call.ordinal() && entry.statusId == Status.outgoing.ordinal()) {
			description = context.getString(R.string.outgoing_call);

			if (CallEndReason.isSuccessful(entry.callEndReasonId)) {
			    imgView.setImageResource(R.mipmap.outgoing_success);
			}
			else {
			    imgView.setImageResource(R.mipmap.outgoing_failed);
			}
			
			if (entry.callEndReasonId == CallEndReason.CANCELED.ordinal()) {
				description += " (" + context.getString(R.string.not_answered) + ")";
			}
		} else if (entry.typeId == Type.message.ordinal()) {
			description = context.getString(R.string.message);
		}

		// Checked outside the type branches, so an entry of any type gets the denied note, and an
		// unmatched type shows only that note.
		if (entry.callEndReasonId == CallEndReason.DENIED.ordinal()) {
			description += " (" + context.getString(R.string.denied) + ")";
		}

		txtView.setText(description);
	}

	/**
	 * Expects a millisecond epoch timestamp and describes it relative to now with abbreviated
	 * units, never finer than minutes.
	 */
	public static String formatRelativeTime(long timestamp) {
		long now = new Date().getTime();
		CharSequence dateAsText = DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
		return dateAsText.toString();
	}

	public static void showEntryDialog(android.support.v4.app.FragmentActivity activity, HistoryEntry entry) {
		// A null activity or entry only logs a warning; otherwise the entry opens in a
		// ContactDialogFragment tagged "history-dialog".
		if (entry == null || activity == null) {
			Log.w("HistoryUtil", "showHistoryEntryDialog failed");
			return;
		}

		android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
		ContactDialogFragment mapFrag = ContactDialogFragment.newByHistory(entry);
		mapFrag.show(fm, "history-dialog");
	}

}
