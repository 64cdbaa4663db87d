/*
 * Button handler for the add-contact info dialog: it closes the dialog and hides the fragment's
 * no-contacts header, so the prompt stays gone in this view.
 */
package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;
import android.view.View;

class AddContactInfoDismissListener implements DialogInterface.OnClickListener
{
    final ContactSectionFragment fragment;

    AddContactInfoDismissListener(ContactSectionFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        fragment.noContactsHeader.setVisibility(View.GONE);
    }
}
