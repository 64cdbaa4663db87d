/*
 * Click handler that opens a map at the dialog's history entry coordinates, labelled with the
 * contact's name; both historyEntry and contact must be set before a click.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

import com.dalvevel.the.hell.are.you.contacts.LocationUtil;

class NavigateClickListener implements View.OnClickListener
{
    final ContactDialogFragment dialogFragment;

    NavigateClickListener(ContactDialogFragment dialogFragment) {this.dialogFragment = dialogFragment;}

    @Override
    public void onClick(View v)
    {
        LocationUtil.openMap(dialogFragment.historyEntry.lat, dialogFragment.historyEntry.lng, dialogFragment.contact.name, dialogFragment.getActivity());
    }
}
