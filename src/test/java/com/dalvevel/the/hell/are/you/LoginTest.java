/*
 * Robolectric tests of LoginActivity's sign-in against the backend that Host starts. launch builds
 * the activity with the address book installed, and enter also picks a country in the spinner and
 * types a number. signIn presses the login button and follows the started intent into
 * RootActivity, returning its controller. The tests cover a successful sign-in, local number
 * errors, a backend that is down, a device without network that retries, and a server answer
 * demanding an update.
 */
package com.dalvevel.the.hell.are.you;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.sync.ApiPostRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import it.neokree.materialtabs.MaterialTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before public void setUp() throws Exception { Host.start(); }
    @After public void tearDown() throws Exception { Host.stop(); }

    static LoginActivity launch() {
        AddressBook.install();
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Starts the app, picks the country from the spinner and types the number. */
    static LoginActivity enter(String country, String number) throws Exception {
        LoginActivity login = launch();
        // Runs the main looper once, so what the launch posted has run before the spinner is used;
        // after the selection, the same call lets the selection's effects run.
        Host.waitFor(() -> true);
        Spinner spinner = (Spinner) login.findViewById(R.id.country_spinner);
        // indexOfCountry maps the ISO code to the adapter position.
        spinner.setSelection(((CountryAdapter) spinner.getAdapter()).indexOfCountry(country));
        Host.waitFor(() -> true);
        ((EditText) login.findViewById(R.id.phone_number)).setText(number);
        return login;
    }

    /** A new user signs in with an Austrian number; returns the main screen it opens. */
    static ActivityController<RootActivity> signIn(String number) throws Exception {
        LoginActivity login = enter("AT", number);
        // The shown calling code follows the spinner, so "AT" gives "+43".
        assertEquals("+43", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
        login.findViewById(R.id.login_button).performClick();
        // peek leaves the intent in place; getNextStartedActivity below takes it and hands it to
        // RootActivity, so the main screen starts with what the login screen passed.
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(RootActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @Test
    public void newUserSignsInAndLandsOnTheMainScreen() throws Exception {
        // Preset so that the test shows sign-in replacing the calling code with the one for the
        // new number.
        AppState.countryCallingCode = "+49";   // left from a German number signed out before
        RootActivity root = signIn("6641234567").get();
        // The full number is the calling code followed by the typed digits.
        assertEquals("+436641234567", UserPreferences.getInstance(root).getFullPhoneNumber());
        assertEquals("+43", AppState.countryCallingCode);
        // A non-empty user id must be stored both in the preferences and in AppState.
        assertFalse(UserPreferences.getInstance(root).getUserId().isEmpty());
        assertEquals(UserPreferences.getInstance(root).getUserId(), AppState.userId);
        MaterialTabHost tabs = (MaterialTabHost) root.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("History", tabs.getTabAt(0).getText().toString());
        assertEquals("Contacts", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void invalidNumberShowsItsErrorsAndSendsNothing() throws Exception {
        LoginActivity login = launch();
        EditText phone = (EditText) login.findViewById(R.id.phone_number);
        phone.setText("0123");
        // Pressing GO checks the number as the login button would; "0123" breaks three rules, and
        // the errors are joined with newlines in this order on the field.
        phone.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(login.getString(R.string.error_number_no_country_code) + "\n"
                + login.getString(R.string.error_number_leading_zero) + "\n"
                + login.getString(R.string.error_number_to_short), phone.getError().toString());
        // The field stays enabled and no dialog appears, so nothing was sent.
        assertTrue(phone.isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedSignInShowsItsToast() throws Exception {
        LoginActivity login = enter("DE", "1701234567");
        EditText phone = (EditText) login.findViewById(R.id.phone_number);
        // With the backend stopped, the sign-in request fails.
        Host.backend.stop();
        login.findViewById(R.id.login_button).performClick();
        // The field is disabled while the request is under way; after the failure it is cleared
        // and enabled again, and no number is stored.
        assertFalse(phone.isEnabled());
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", phone.getText().toString());
        assertTrue(phone.isEnabled());
        assertEquals("", UserPreferences.getInstance(login).getFullPhoneNumber());
    }

    @Test
    public void noNetworkShowsItsStateAndRetries() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With SIM country "at", the screen shows "+43" without the spinner being touched.
        shadowOf(tm).setSimCountryIso("at");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored for the retry; null makes the device
        // look offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = launch();
        assertEquals("+43", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
        EditText phone = (EditText) login.findViewById(R.id.phone_number);
        phone.setText("6647654321");
        login.findViewById(R.id.login_button).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.no_network_info), ShadowToast.getTextOfLatestToast());
        // Without network, the typed number stays in the field.
        assertEquals("6647654321", phone.getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Restored before the dialog's positive button retries, so the retry signs in and stores
        // the full number.
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("+436647654321", UserPreferences.getInstance(login).getFullPhoneNumber());
    }

    @Test
    public void forceUpdateShowsItsDialog() throws Exception {
        // a backend that no longer accepts this app version
        HttpServer old = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port; the handler answers every path with a user id
        // and force_update set.
        old.createContext("/", exchange -> {
            byte[] out = "{\"user_id\":\"7\",\"force_update\":true}".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        old.start();
        // Sends requests here instead of to Host's backend; the finally block stops this server
        // with no delay.
        ApiPostRequest.baseUrl = "http://127.0.0.1:" + old.getAddress().getPort();
        try {
            LoginActivity login = enter("AT", "6641234567");
            login.findViewById(R.id.login_button).performClick();
            // Waits until the latest dialog is no longer the progress dialog, which means the
            // answer has been handled.
            Host.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
            assertEquals(login.getString(R.string.force_update_message),
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            // The force-update message shows, and no activity is started.
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            old.stop(0);
        }
    }
}
