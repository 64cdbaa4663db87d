/*
 * Supplies list rows for the call history held in AppState.history, shown in reverse of list
 * order. Each row is inflated once, and its child views are cached in a HistoryViewHolder stored
 * as the view's tag, then rebound when the row is recycled. The caller is looked up by phone
 * number in AppState.contactStore, with an unknown-contact placeholder built when nothing matches.
 * HistoryUtil binds the call status, and formatLastActive builds the timestamp, with the year
 * added for entries from another year.
 */
package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.contacts.RobotoStyler;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoryAdapter extends BaseAdapter {

    public HistoryAdapter() {
    }

    @Override
    public int getCount() {
        // Reads the live shared list, so whoever changes AppState.history must call
        // notifyDataSetChanged for the rows to follow.
        return AppState.history.size();
    }

    @Override
    public Object getItem(int position) {
        return AppState.history.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Position is mirrored against the history index: with 5 entries, position 0 reads index 4
        // and position 4 reads index 0.
        Context context = parent.getContext();

        // newest entries are shown first
        final HistoryEntry historyEntry
                = (HistoryEntry) getItem(getCount() - position - 1);

        HistoryViewHolder holder;
        View rowView = view;
        // A null view means there is no recycled row, so one is inflated and its lookups cached;
        // otherwise the holder comes back from the tag.
        if (rowView == null) {
            holder = new HistoryViewHolder();

            LayoutInflater inflater =
                    LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.row_history, parent, false);
            holder.contactImage = (ImageView) rowView.findViewById(R.id.contactImageView);
            holder.contactName = (TextView) rowView.findViewById(R.id.contactNameTextView);
            holder.statusText = (TextView) rowView.findViewById(R.id.statusTextView);
            holder.lastActiveText = (TextView) rowView.findViewById(R.id.lastActiveText);
            holder.initials = (TextView) rowView.findViewById(R.id.initials);
            holder.callStatusImage = (ImageView) rowView.findViewById(R.id.call_status_image);

            // The font is applied only at inflation, because recycled rows keep it.
            RobotoStyler.applyRobotoThin(context, holder.initials);

            rowView.setTag(holder);
        } else {
            //use the view holder
            holder = (HistoryViewHolder) rowView.getTag();
        }

        Contact contact = AppState.contactStore
                .getContactByHash(historyEntry.phoneNumber);

        // The placeholder keeps contact non-null for bindContactAvatar and the name check below.
        if (contact == null) {
            contact = new Contact.Builder()
                    .getUnknown(historyEntry.phoneNumber).build();
        }
        HistoryUtil.bindEntryView(holder.callStatusImage,
                holder.statusText, context, historyEntry);

        String lastActive = formatLastActive(historyEntry);

        Date now = new Date();
        // Date.getYear counts years since 1900, so 1900 is added to print the calendar year; both
        // sides use the default time zone.
        if(now.getYear() != historyEntry.lastActive.getYear()) {
            lastActive = lastActive.concat(" " + (historyEntry.lastActive.getYear() + 1900));
        }
        holder.lastActiveText.setText(lastActive);

        // contact cannot be null here because of the placeholder, so the number is shown only when
        // the contact has no name.
        if (contact != null && contact.name != null) {
            holder.contactName.setText(contact.name);
        } else {
            holder.contactName.setText(historyEntry.phoneNumber);
        }

        ContactUtil.bindContactAvatar(contact, holder.contactImage, holder.initials);

        return rowView;
    }

    /**
     * Builds "day. month hour:minute" in the default time zone and locale, e.g. "7. Mar 09:05" in
     * an English locale. The hour is 24-hour and the year is not part of the string; getView adds
     * it for entries of another year.
     */
    private String formatLastActive(HistoryEntry historyEntry) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(historyEntry.lastActive);

        String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());


        // Pads to two digits: 9 becomes "09", 14 stays "14"; the minute uses the same rule.
        String hour = calendar.get(Calendar.HOUR_OF_DAY) <= 9? "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)) :
                Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));

        String minute = calendar.get(Calendar.MINUTE) <= 9? "0" + Integer.toString(calendar.get(Calendar.MINUTE)):
                Integer.toString(calendar.get(Calendar.MINUTE));

        String lastActive = calendar.get(Calendar.DAY_OF_MONTH) + ". " + month+ " " + hour+ ":" + minute;
        return lastActive;
    }
}
