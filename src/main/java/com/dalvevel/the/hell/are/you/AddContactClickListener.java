/*
 * Click handler for the no-contacts header that asks the owning ContactSectionFragment to show its
 * add-contact info dialog.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class AddContactClickListener implements View.OnClickListener
{
    final ContactSectionFragment fragment;

    AddContactClickListener(ContactSectionFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View view)
    {
        fragment.showAddContactInfo();
    }
}
