/*
 * Shows a long toast saying the country calling code cannot be edited and that a country must be
 * selected instead; the field never changes.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

import com.dalvevel.the.hell.are.you.contacts.MessageToast;

class CountryCodeClickListener implements View.OnClickListener {
    final LoginActivity activity;

    CountryCodeClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MessageToast.fromText(
                "CountryCode can not be edited (please select your country!)").
                setLongDuration().show();
    }
}
