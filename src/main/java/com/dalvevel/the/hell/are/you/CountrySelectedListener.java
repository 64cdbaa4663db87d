package com.dalvevel.the.hell.are.you;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.dalvevel.the.hell.are.you.contacts.CountryCodes;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    final LoginActivity activity;

    CountrySelectedListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        if (null != view) {
            // The row tag holds the ISO country code set by CountryAdapter.getView. The hint row
            // has no tag.
            String isoCode = (String) view.getTag();
            String countryCode = CountryCodes.codes.get(isoCode);

            // An unknown code leaves countryCode unchanged. A known one is stored with "+", e.g.
            // "+49".
            if (null != countryCode) {
                activity.countryCode =  "+" + countryCode;
                activity.countryCodeText.setText("+" + countryCode);

                // After a country is picked, focus moves to the phone field and the keyboard
                // opens.
                activity.phoneEditText.setFocusableInTouchMode(true);
                activity.phoneEditText.requestFocus();

                InputMethodManager imm = (InputMethodManager) activity.
                        getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.phoneEditText,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }
}
