/*
 * Handles the RoboSpice sign-in result for LoginActivity. On success, the result is cast to
 * SignInResult; the user's number, country code and id are copied into AppState and saved to user
 * preferences. Then either the forced-update prompt or the normal post-sign-in flow runs. On
 * failure, the progress indicator is hidden and the user sees a no-network message, or a sign-in
 * failure with the phone input cleared and the inputs enabled again.
 */
package com.dalvevel.the.hell.are.you;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.contacts.MessageToast;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.SignInResult;

class SignInRequestListener implements RequestListener {
    final LoginActivity activity;

    SignInRequestListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(Object o) {
        // The request must produce a SignInResult; any other type throws ClassCastException here.
        SignInResult result = (SignInResult) o;
        onSignInResult(result);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        activity.hideProgress();
        if (e instanceof NoNetworkException) {

            MessageToast.
                    fromResource(R.string.no_network_info).
                    show();

            activity.showNoNetwork();
        } else {
            MessageToast.
                    fromResource(R.string.sign_in_failed).
                    show();

            activity.clearPhoneInput();
            activity.enableInputs();
            activity.showSignInFailed();
        }
    }

    public void onSignInResult(SignInResult result) {
        // The full number joins the country code and the local number, e.g. "+49" and "123" give
        // "+49123".
        AppState.phoneNumber = activity.countryCode +
                activity.phoneNumber;

        AppState.countryCallingCode = activity.countryCode;
        AppState.userId = result.getUserId();

        AppState.localPhoneNumber = activity.phoneNumber;
        AppState.accessKey = result.getUserId();

        activity.userPreferences.
                setCountryCallingCode(AppState.countryCallingCode);

        activity.userPreferences.
                setFullPhoneNumber(AppState.
                phoneNumber);

        activity.userPreferences.
                setPhoneNumber(AppState.
                localPhoneNumber);

        activity.userPreferences.
                setUserId(AppState.
                userId);

        activity.hideProgress();
        // Preferences are already saved before this check, so a forced update still leaves the
        // stored sign-in data in place.
        boolean forceUpdate =  result.getForceUpdate();
        if( forceUpdate) {
            activity.showForceUpdate();
        } else {
            activity.proceedAfterSignIn();
        }



    }
}
