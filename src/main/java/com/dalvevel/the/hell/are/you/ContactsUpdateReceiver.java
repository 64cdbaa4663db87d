/*
 * Receiver for the fragment's update-contacts broadcast that redraws the list and shows the
 * no-contacts header only when getContactCount() is 0, for example a store holding one entry.
 */
package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class ContactsUpdateReceiver extends android.content.BroadcastReceiver
{
    final ContactSectionFragment fragment;

    ContactsUpdateReceiver(ContactSectionFragment fragment) {this.fragment = fragment;}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        fragment.adapter.notifyDataSetChanged();
        // user has contacts
        if(fragment.adapter.getContactCount()==0){
            fragment.noContactsHeader.setVisibility(View.VISIBLE);
        }else{
            fragment.noContactsHeader.setVisibility(View.GONE);
        }

    }
}
