/*
 * Click listener that forwards every click on its view to callContact on the ContactDialogFragment
 * it was built with.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final ContactDialogFragment fragment;

    ViewClickListener(ContactDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.callContact();
    }
}
