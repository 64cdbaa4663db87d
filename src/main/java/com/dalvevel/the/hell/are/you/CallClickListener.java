/*
 * Click handler that passes the phone number of the contact shown in a ContactDialogFragment to
 * ContactUtil.shareInvite, using the context given at construction.
 */
package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.view.View;

import com.dalvevel.the.hell.are.you.contacts.ContactUtil;

class CallClickListener implements View.OnClickListener
{
    final ContactDialogFragment dialogFragment;
    final Context context;

    CallClickListener(ContactDialogFragment dialogFragment, Context context) {this.dialogFragment = dialogFragment;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // The contact is read at click time, so the dialog's contact must be set by then.
        ContactUtil.shareInvite(context, dialogFragment.contact.number);
    }
}
