/*
 * When run, attaches the activity's countrySelectedListener to its countrySpinner, so selections
 * are handled only after this runnable executes.
 */
package com.dalvevel.the.hell.are.you;

class CountrySpinnerRunnable implements Runnable {
    final LoginActivity activity;

    CountrySpinnerRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countrySpinner.
                setOnItemSelectedListener(activity.countrySelectedListener);
    }
}
