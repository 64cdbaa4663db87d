/*
 * Submits the login when the keyboard reports an editor action. Any action id with bits in
 * IME_MASK_ACTION counts, such as IME_ACTION_DONE; an id of 0 returns false and is left to default
 * handling.
 */
package com.dalvevel.the.hell.are.you;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId & EditorInfo.IME_MASK_ACTION) != 0) {
            activity.submitLogin();
            return true;
        }
        return false;
    }
}
