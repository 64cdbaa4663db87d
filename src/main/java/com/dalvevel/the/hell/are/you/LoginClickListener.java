/*
 * Starts sign-in with the selected country code and the full number, which is that code followed
 * by the local number, e.g. "+49" and "123" give "+49123".
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startSignIn(activity.countryCode, activity.countryCode + activity.phoneNumber);
    }
}
