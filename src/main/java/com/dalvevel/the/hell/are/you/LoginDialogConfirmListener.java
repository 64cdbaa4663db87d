/*
 * On confirming the login dialog, dismisses it and starts sign-in with the country code and the
 * code-prefixed phone number, the same call LoginClickListener makes.
 */
package com.dalvevel.the.hell.are.you;

import android.content.DialogInterface;

class LoginDialogConfirmListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginDialogConfirmListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        activity.startSignIn(activity.countryCode, activity.countryCode + activity.phoneNumber);
    }
}
