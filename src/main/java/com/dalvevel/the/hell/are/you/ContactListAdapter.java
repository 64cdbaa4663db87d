/*
 * List adapter that reads contacts straight from the shared AppState contact store on each call
 * and appends one extra placeholder row after them. getCount, getContact and getView all treat the
 * store size as the placeholder's position, so with a store of 3 the rows 0 to 2 are contacts and
 * row 3 is the empty row. Contact rows reuse recycled views through a ContactRowHolder tag and are
 * colored by registration state.
 */
package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.RobotoStyler;

public class ContactListAdapter extends BaseAdapter
{

    @Override
    public Object getItem(int i)
    {
        return getContact(i);
    }

    /**
     * One less than the store size, matching the fragment's size() > 1 test;
     * ContactsUpdateReceiver shows the no-contacts header when this is 0.
     */
    public int getContactCount(){
        return AppState.INSTANCE.contactStore.size() - 1;
    }

    @Override
    public int getCount()
    {
        return AppState.INSTANCE.contactStore.size()+1;
    }

    /**
     * Returns null for the placeholder position, so callers such as onItemClick must check for
     * null.
     */
    public Contact getContact(int position){
        return (position == AppState.INSTANCE.contactStore.size()) ? null
                : AppState.INSTANCE.contactStore.getContactAt(position);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ContactRowHolder holder;
        final Context context = viewGroup.getContext();

        if (position >= AppState.INSTANCE.contactStore.size()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_empty, viewGroup, false);
            // A null tag marks this view as not reusable for a contact row, so the check below
            // reinflates it instead of casting its tag to ContactRowHolder.
            convertView.setTag(null);
        } else {
            // a null view or a view withOUT a tag is a new view (vs. REuSED)
            if (convertView == null || convertView.getTag() == null) {
                holder = new ContactRowHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_list, viewGroup, false);

                holder.avatarView = (ImageView) convertView.findViewById(R.id.contactImageView);
                holder.nameView = (TextView) convertView.findViewById(R.id.contactNameTextView);
                holder.statusView = (TextView) convertView.findViewById(R.id.statusTextView);
                holder.initialsView = (TextView) convertView.findViewById(R.id.initials);

                RobotoStyler.applyRobotoThin(context, holder.initialsView);

                convertView.setTag(holder);
            }
            else {
                holder = (ContactRowHolder) convertView.getTag();
            }

            Contact contact = getContact(position);
            ContactUtil.bindContactAvatar(contact, holder.avatarView, holder.initialsView);
            holder.nameView.setText(contact.name);
            holder.statusView.setText(contact.number);

            // Both branches set both colors because a recycled view keeps the colors of the row it
            // showed before.
            if (!contact.registered)
            {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.kuler_red));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.kuler_red));
            }
            else
            {
                holder.statusView.setTextColor(context.getResources().getColor(R.color.kuler_blue));
                holder.nameView.setTextColor(context.getResources().getColor(R.color.medium_black));
            }
        }
        return convertView;
    }
}
