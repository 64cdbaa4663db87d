/*
 * Runs the sign-in screen. The user picks a country, whose calling code is put in front of the
 * typed number, and submits it with the editor action or the login button. submitLogin validates
 * the number. startSignIn then locks the inputs, shows a cancelable progress dialog and posts the
 * request through the spice manager. SignInRequestListener calls back into the package-level
 * methods below to report a failure, a missing network or a forced update, or to open
 * RootActivity. A stored number skips the form and signs in at once.
 */
package com.dalvevel.the.hell.are.you;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.CountryCodes;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.sync.ApiPostRequest;
import com.dalvevel.the.hell.are.you.sync.SyncContactsBuilder;

import java.util.ArrayList;

/**
 * Launcher: walkthrough pages above the country spinner, the read-only calling code and the phone
 * field. Signs the number in and opens RootActivity; a user signed in before is signed in again with the stored number.
 */
public class LoginActivity extends SpiceActivity {
    static final String TAG = LoginActivity.class.getSimpleName();

    /** "+"-prefixed calling code of the chosen country, "" while none is known. */
    String countryCode = "";
    /** The number as typed, without the calling code; set by submitLogin. */
    String phoneNumber = "";
    TextView countryCodeText;
    EditText phoneEditText;
    Spinner countrySpinner;
    CountrySelectedListener countrySelectedListener = new CountrySelectedListener(this);
    UserPreferences userPreferences;
    private Button loginButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the layout, since the stored number decides further down whether sign-in
        // starts straight away.
        userPreferences = UserPreferences.getInstance(this);
        setContentView(R.layout.activity_login);

        ((ViewPager) findViewById(R.id.walkthrough_pager)).setAdapter(new WalkthroughPagerAdapter(this));

        countryCodeText = (TextView) findViewById(R.id.country_code);
        countryCodeText.setOnClickListener(new CountryCodeClickListener(this));
        phoneEditText = (EditText) findViewById(R.id.phone_number);
        phoneEditText.setOnEditorActionListener(new LoginEditorActionListener(this));
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new LoginRetryClickListener(this));

        // The SIM country, when known, preselects its row and code; otherwise the hint row shows.
        String simCallingCode = ContactUtil.getCountryCallingCode(this);
        // Null when the SIM gives no calling code; countryCode then keeps its initial value until
        // a country is chosen.
        if (simCallingCode != null) {
            countryCode = simCallingCode;
            countryCodeText.setText(simCallingCode);
        }
        CountryAdapter adapter = new CountryAdapter(this, CountryCodes.countryNames());
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        countrySpinner.setAdapter(adapter);
        int index = adapter.indexOfCountry(ContactUtil.getSimCountryIso2(this));
        // A negative index means the SIM country is not in the list. getCount() is one past the
        // last country row, for example 200 with 200 countries, and that is the hint row.
        countrySpinner.setSelection(index >= 0 ? index : adapter.getCount());
        // Runs CountrySpinnerRunnable on the UI thread after onCreate has returned, once the
        // selection above has been applied.
        countrySpinner.post(new CountrySpinnerRunnable(this));

        // A user signed in before signs in again with the stored number, so the backend's answer
        // (force update included) is seen on every start.
        if (!userPreferences.getFullPhoneNumber().isEmpty()) {
            // The stored code and number replace the SIM defaults and fill the fields, so the
            // values stay in view if a retry is needed.
            countryCode = userPreferences.getCountryCallingCode();
            phoneNumber = userPreferences.getPhoneNumber();
            countryCodeText.setText(countryCode);
            phoneEditText.setText(phoneNumber);
            // The full number is the code followed by the number, for example "+49" and "1234567"
            // give "+491234567".
            startSignIn(countryCode, countryCode + phoneNumber);
        }
    }

    /**
     * Validates the typed number; errors show on the phone field and nothing is sent.
     */
    final void submitLogin() {
        // Read again on each submit, so edits made after a failure are used.
        phoneNumber = phoneEditText.getText().toString();
        // Each string in the list is one validation error, and they are joined with line breaks
        // into the field's error text.
        ArrayList<String> errors = ContactUtil.validatePhoneNumber(countryCode, phoneNumber, this);
        if (errors.isEmpty()) {
            startSignIn(countryCode, countryCode + phoneNumber);
        } else {
            phoneEditText.setError(TextUtils.join("\n", errors));
        }
    }

    /**
     * Posts /users/sign_in.json; SignInRequestListener handles the answer.
     */
    final void startSignIn(String countryCallingCode, String fullPhoneNumber) {
        // The inputs stay locked until the request's outcome re-enables them or leaves the screen,
        // so the number can't change while the request is in flight.
        setInputsEnabled(false);
        // The dialog is indeterminate and cancelable, and cancelling it goes to
        // LoginDialogCancelListener.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.signing_in), true, true,
                new LoginDialogCancelListener(this));
        // The request carries the full number both as typed and as its HMAC-SHA256 hash from
        // HmacUtils, together with the calling code.
        ApiPostRequest request = new SyncContactsBuilder().syncContacts(
                HmacUtils.hmacSha256Default(fullPhoneNumber), fullPhoneNumber, countryCallingCode).getRequest();
        // RoboSpice runs the request off the main thread and delivers the result to the listener
        // on the main thread.
        getSpiceManager().execute(request, new SignInRequestListener(this));
    }

    final void hideProgress() {
        // Does nothing when no dialog was ever shown or it has already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The number stays as typed and locked; the dialog and the login button retry it as it is.
     */
    final void showNoNetwork() {
        loginButton.setEnabled(true);
        // Swaps LoginRetryClickListener for LoginClickListener until enableInputs swaps it back.
        loginButton.setOnClickListener(new LoginClickListener(this));
        new AlertDialog.Builder(this).setMessage(R.string.no_network_info)
                .setPositiveButton(R.string.retry, new LoginDialogConfirmListener(this))
                .setNegativeButton(R.string.cancel, new LoginDialogNoOpListener(this))
                .show();
    }

    final void showSignInFailed() {
        // The inputs are not re-enabled here; enableInputs does that.
        phoneEditText.setError(getString(R.string.sign_in_failed));
    }

    final void showForceUpdate() {
        new AlertDialog.Builder(this).setMessage(R.string.force_update_message)
                .setPositiveButton(R.string.ok, new LoginDialogNoOpListener(this))
                .show();
    }

    final void clearPhoneInput() {
        phoneEditText.setText("");
    }

    final void enableInputs() {
        setInputsEnabled(true);
        // Restores the listener installed in onCreate, which undoes the swap made by
        // showNoNetwork.
        loginButton.setOnClickListener(new LoginRetryClickListener(this));
    }

    /**
     * Covers every control that can change or submit the number.
     */
    private void setInputsEnabled(boolean enabled) {
        countrySpinner.setEnabled(enabled);
        phoneEditText.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    final void proceedAfterSignIn() {
        startActivity(new Intent(this, RootActivity.class));
        // Finishing removes the sign-in screen from the back stack, so pressing back in
        // RootActivity does not return here.
        finish();
    }
}
