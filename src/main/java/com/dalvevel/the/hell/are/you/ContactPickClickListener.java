/*
 * Click handler for the floating action button that launches the system contact picker through the
 * owning fragment.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class ContactPickClickListener implements View.OnClickListener
{
    final ContactSectionFragment fragment;

    ContactPickClickListener(ContactSectionFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View view)
    {
        fragment.startContactPicker();
    }
}
