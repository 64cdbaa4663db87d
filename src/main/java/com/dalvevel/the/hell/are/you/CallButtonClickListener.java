/*
 * Click handler for the registered-contact call button, set in ContactDialogFragment.updateViews;
 * each click starts a call through the fragment's callContact.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class CallButtonClickListener implements View.OnClickListener {
    final ContactDialogFragment fragment;

    CallButtonClickListener(ContactDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callContact();
    }
}
