/*
 * Dialog button listener that does nothing on click, leaving the dialog's own button handling as
 * the only effect.
 */
package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;

class LoginDialogNoOpListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogNoOpListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //nothing
    }
}
