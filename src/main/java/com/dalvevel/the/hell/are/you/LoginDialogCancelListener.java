/*
 * When the login dialog is canceled, cancels every pending request on the activity's SpiceManager,
 * which stops a sign-in that is still running.
 */
package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;

class LoginDialogCancelListener implements DialogInterface.OnCancelListener {
    final LoginActivity activity;

    LoginDialogCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        activity
                .getSpiceManager().
                cancelAllRequests();
    }
}
