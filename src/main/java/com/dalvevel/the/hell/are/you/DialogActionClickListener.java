/*
 * Click handler that forwards a press to callContact on the ContactDialogFragment it was built
 * with.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class DialogActionClickListener implements View.OnClickListener
{
    final ContactDialogFragment dialogFragment;

    DialogActionClickListener(ContactDialogFragment dialogFragment) {this.dialogFragment = dialogFragment;}

    @Override
    public void onClick(View v)
    {
        dialogFragment.callContact();
    }
}
