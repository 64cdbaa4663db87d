/*
 * Retry handler that resubmits the login through the activity's submitLogin, the same entry point
 * the keyboard action uses.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class LoginRetryClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginRetryClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitLogin();
    }
}
