/*
 * Entry activity that sends a user with no stored phone number to login, or else starts the shared
 * services and picks the first screen from the launch intent. Screens are fragments swapped into
 * R.id.container, with screenState and backDisabled recording which one is shown. Fragment URIs
 * arrive through handleUri and history events through the event bus, registered only between
 * onStart and onStop, and both route to the same show methods. Calls go through the shared
 * AppState.INSTANCE.currentCall and callClient. logout stops the client, wipes stored data and
 * returns to login.
 */
package com.dalvevel.the.hell.are.you;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.MapsInitializer;
import com.dalvevel.the.hell.are.you.call.CallStatus;
import com.dalvevel.the.hell.are.you.call.ConfigLoader;
import com.dalvevel.the.hell.are.you.call.PlayerProvider;
import com.dalvevel.the.hell.are.you.call.PushHandlerFactory;
import com.dalvevel.the.hell.are.you.contacts.AdHelper;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.GcmRegistration;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;
import com.dalvevel.the.hell.are.you.contacts.LogoutHelper;
import com.dalvevel.the.hell.are.you.contacts.MessageToast;
import com.dalvevel.the.hell.are.you.contacts.PlayServicesUtil;
import com.dalvevel.the.hell.are.you.contacts.UriCallback;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.exceptions.AccountException;
import com.dalvevel.the.hell.are.you.exceptions.ClientNotStartedException;
import com.dalvevel.the.hell.are.you.exceptions.ClientStateException;
import com.dalvevel.the.hell.are.you.exceptions.ConnectionException;
import com.dalvevel.the.hell.are.you.exceptions.CredentialsRequiredException;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.sync.ApiPostRequest;
import com.dalvevel.the.hell.are.you.sync.RegisterPushTokenBuilder;
import com.dalvevel.the.hell.are.you.sync.ResultCallback;

import java.io.UnsupportedEncodingException;

/**
 * Handles UI initialization and top-level user actions
 */
public class RootActivity extends SpiceActivity implements UriCallback {
    /**
     * Set to true while the call or incoming-call screen is shown, so onBackPressed shows a toast
     * instead of going back. showTabWithId sets it back to false.
     */
    private boolean backDisabled = false;
    String logTag = RootActivity.class.getSimpleName();
    /**
     * Read by showIncomingCallScreen so that an incoming call does not replace an incoming-call or
     * active-call screen that is already showing. navigateToLogin resets it to Undefined.
     */
    FragmentType screenState = FragmentType.Undefined;
    /**
     * Created with this activity as its context when the field is initialised. The ad unit id is
     * set later, in setupInterstitialAd.
     */
    InterstitialAd interstitialAd = new InterstitialAd(this);
    /**
     * Assigned in onCreate only after a stored phone number is found; onStart and onStop register
     * and unregister this activity on it.
     */
    private com.squareup.otto.Bus eventBus;
    private UserPreferences session;
    /**
     * Attached in onCreate and again in each onResume, and detached in onDestroy.
     */
    private PlayerProvider pushHandler = PushHandlerFactory.create();
    /**
     * Passed to ContactUtil.loadContacts, and also called directly by handleUri when a fragment
     * sends SYNC_URI.
     */
    private ResultCallback syncListener = new ContactsSyncTrigger(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate RootActivity");

        // AppState must be initialised first, because its preferences, bus and call state are read
        // below.
        AppState.INSTANCE.init(getBaseContext());
        Crashlytics.start(this);

        Tracker t = ((App) this.getApplication())
                .getTracker(TrackerType.GLOBAL_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Root Activity");
        t.send(new HitBuilders.AppViewBuilder().build());
        setContentView(R.layout.activity_root);

        session = AppState.INSTANCE.getUserPreferences();
        Bundle extras = getIntent().getExtras();

        // A null or empty stored number means the user is not registered. If the intent carries a
        // push payload, the activity only closes instead of opening login. The return skips all of
        // the setup that follows.
        if (session.getFullPhoneNumber() == null || session.getFullPhoneNumber().isEmpty()) {
            if (extras != null && extras.containsKey("PUSH_PAYLOAD")) {
                finish();
            } else {
                navigateToLogin();
            }

            return;
        } else {
            Log.d(logTag, "Stay on RootActivity");
        }

        // The steps from here run only for a registered user, and they come before any screen is
        // shown, so fragments find contacts and history loading.
        UserPreferences.initCache();
        eventBus = AppState.INSTANCE.getBus();
        Crashlytics.setUserIdentifier(AppState.INSTANCE.accessKey);
        pushHandler.attach(getBaseContext(), getSpiceManager());
        MapsInitializer.initialize(getApplicationContext());
        ContactUtil.syncContactsToDatabase(this);
        ContactUtil.loadContacts(syncListener);
        AppState.INSTANCE.notifyActivity(this);
        HistoryUtil.loadEntries(this);

        // On recreation a push payload is still handled. Without one, any call left in currentCall
        // is hung up before the contacts screen is shown.
        if (savedInstanceState != null) {
            Log.d(logTag, "savedInstanceState");
            if (extras != null && extras.containsKey("PUSH_PAYLOAD")) {
                Log.d(logTag, "extras.containsKey(EXTRA_PUSH_PAYLOAD)");
                String payload = extras.getString("PUSH_PAYLOAD");
                pushHandler.handlePushPayload(payload);
            } else {
                Log.d(logTag, "no EXTRA_PUSH_PAYLOAD");
                if (AppState.INSTANCE.currentCall != null) {
                    Log.d(logTag, "disconnect and remove currentCall");
                    AppState.INSTANCE.currentCall.hangUp();
                }

                showContactsScreen();
            }
        } else {
            // On a fresh start, INCOMING_CALL is checked before PUSH_PAYLOAD. Play services are
            // checked only on a plain launch that has neither extra.
            if (extras != null && extras.containsKey("INCOMING_CALL")) {
                Log.d(logTag, "EXTRA_INCOMING_CALL");
                showIncomingCallScreen();
            } else if (extras != null && extras.containsKey("PUSH_PAYLOAD")) {
                Log.d(logTag, "EXTRA_PUSH_PAYLOAD");
                String payload = extras.getString("PUSH_PAYLOAD");
                pushHandler.handlePushPayload(payload);
            } else {
                Log.d(logTag, "onShowMainScreen");
                showContactsScreen();
                PlayServicesUtil.checkPlayServices(this);
            }
        }

        // Reached on every path for a registered user, whether or not the activity is being
        // recreated.
        setupCurrentUser();
        setupBackStackListener();
        setupInterstitialAd();

    }

    /**
     * The interstitial is loaded here and shown later from showTabWithId, but only once
     * isLoaded() reports it ready.
     */
    private void setupInterstitialAd() {
        // The ad unit id is set before the ad is handed to AdHelper.loadInterstitial.
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

        AdHelper.loadInterstitial(interstitialAd);

        interstitialAd.setAdListener(new AdClosedListener(this));
    }

    private void setupBackStackListener() {
        // BackStackListener is told of each change to the support fragment back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(logTag, "onNewIntent(Intent intent)");
        // Uses the same order of checks as a fresh start in onCreate, but an intent with neither
        // extra leaves the current screen as it is.
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("INCOMING_CALL")) {
            Log.d(logTag, "onNewIntent(Intent intent) EXTRA_INCOMING_CALL");
            showIncomingCallScreen();
        } else if (extras != null && extras.containsKey("PUSH_PAYLOAD")) {
            Log.d(logTag, "onNewIntent(Intent intent) EXTRA_PUSH_PAYLOAD");
            String payload = extras.getString("PUSH_PAYLOAD");
            pushHandler.handlePushPayload(payload);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Between these two calls, @Subscribe methods such as showHistoryEntryScreen receive bus
        // events; events posted while the activity is stopped are not delivered here.
        eventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        pushHandler.detach();
        super.onDestroy();
    }

    /**
     * An empty stored registration id starts a new registration. Otherwise the id is stored as
     * UTF-8 bytes in an initialised call client, or only the loaded flag is set, and then the id
     * is sent to the server.
     */
    private void setupCurrentUser() {
        String registrationId = GcmRegistration.getRegistrationId(getBaseContext());
        if (registrationId.isEmpty()) {
            GcmRegistration.register(new ProfileSyncListener(this));
        } else {
            byte[] payload;
            try {
                // getBytes with a charset name declares UnsupportedEncodingException, which is why
                // the catch below is required.
                payload = registrationId.getBytes("UTF-8");

                if(AppState.INSTANCE.callClient != null && AppState.INSTANCE.callClient.isInitialized()){
                    AppState.INSTANCE.callClient.setPushToken(payload);
                } else {
                    AppState.INSTANCE.loaded = true;
                }
                // Runs in both branches, so the server learns the id whether or not the call
                // client was ready.
                sendRegisterPushTokenRequest(registrationId);
            } catch (UnsupportedEncodingException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }catch(IllegalStateException e){
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        pushHandler.attach(getBaseContext(), getSpiceManager());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.root, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Each of the items listed returns true. Unknown ids fall through to the superclass.
        switch(item.getItemId()) {

            case R.id.menu_item_share:
                // Sends the invite text as text/plain through ACTION_SEND. startActivity is called
                // directly, without a chooser.
                Intent in = new Intent();
                in.setAction(Intent.ACTION_SEND);
                in.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_message));
                in.setType("text/plain");
                startActivity(in);
                handled = true;
                break;

            case R.id.action_settings:
                openSettings();
                handled = true;
                break;

            case R.id.action_feedback:
                openFeedback();
                handled = true;
                break;

            case R.id.action_about:
                openAbout();
                handled = true;
                break;

            case R.id.action_logout:
                showLogoutDialog();
                handled = true;
                break;

            // Up navigation returns to the screen that matches the current call. With no call it
            // shows contacts. An incoming call still PROGRESSING shows the incoming screen; any
            // other call shows the call screen. currentCall is dereferenced without a null
            // check here.
            case android.R.id.home:
                if (!AppState.INSTANCE.currentCall.hasCall()) {
                    showContactsScreen();
                } else if (AppState.INSTANCE.currentCall.isIncoming()
                        && AppState.INSTANCE.currentCall.getStatus() == CallStatus.PROGRESSING) {
                    showIncomingCallScreen();
                } else {
                    showCallScreen();
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void showLogoutDialog() {
        // Only the positive button acts, through DismissClickListener. The cancel button has no
        // listener and just closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.logout_warning_message).setCancelable(true)
                .setPositiveButton(R.string.ok, new DismissClickListener(this))
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * The call client is stopped, unregistered and cleared before the database and preferences
     * are wiped. Pending requests are cancelled before leaving. reset() runs after the last use of
     * AppState.INSTANCE.callClient.
     */
    final void logout() {
        AppState.INSTANCE.callClient.stop();
        AppState.INSTANCE.callClient.unregister();
        AppState.INSTANCE.callClient.clear();
        // The local database file is deleted by name, after the call client is shut down.
        deleteDatabase("wthau2.db");
        LogoutHelper.logout(getBaseContext());

        getSpiceManager().cancelAllRequests();
        Toast.makeText(this, getString(R.string.user_logged_out_toast), Toast.LENGTH_SHORT).show();

        // Preferences are cleared through AppState and through session, and navigateToLogin then
        // finishes this activity.
        AppState.INSTANCE.getUserPreferences().clearPreferences();
        AppState.INSTANCE.reset();
        session.resetPreferences();
        navigateToLogin();
    }


    @Override
    public void handleUri(Uri uri){
        Log.d(logTag, "onFragmentInteraction: " + uri.toString());

        // Clearing the query lets a history URI with any parameters match HISTORY_URI. The other
        // branches compare the full uri, so a query string would stop them from matching.
        Uri uriWithoutQueryParams = uri.buildUpon().clearQuery().build();
        Log.d(logTag, "uriWithoutQueryParams: " + uriWithoutQueryParams.toString());

        // The checks run in order and the first match wins. A uri that matches none of them is
        // ignored.
        if(uri.equals(MainScreenFragment.mainScreenUri)) {
            showContactsScreen();

        } else if (uriWithoutQueryParams.equals(HistoryFragment.HISTORY_URI)){
            // A missing or non-numeric history_entry_id opens the tab without an entry.
            Long historyEntryId = null;
            try {
                // For example, a query of history_entry_id=42 gives 42, and history_entry_id=abc
                // throws and ends up as -1.
                historyEntryId = Long.parseLong(uri.getQueryParameter("history_entry_id"));
            } catch (NumberFormatException e) {
                // stays null and falls back to -1 below
            }
            if(historyEntryId == null){
                historyEntryId = -1L;
            }
            showTabWithId(MainPagerItem.History, historyEntryId);
        } else if (uri.equals(CallScreenFragment.RELAY_URI)){
            showCallScreen();
        } else if( uri.equals(ContactSectionFragment.SYNC_URI)){
            syncListener.onComplete();
        } else if( (uri.getFragment() != null && uri.getFragment().equals(IncomingCallFragment.class.getSimpleName())) ){
            showIncomingCallScreen();
        } else if( (uri.getFragment() != null && uri.getFragment().equals(CallScreenFragment.class.getSimpleName())) ){
            // The number to call is read from the EXTRA_PHONE_NUMBER query parameter and may be
            // null.
            startCall(uri.getQueryParameter(CallScreenFragment.EXTRA_PHONE_NUMBER));
        }
    }

    /**
     * Called by the Otto bus when an EntityId is posted while this activity is registered, and
     * opens the History tab at that id.
     */
    @com.squareup.otto.Subscribe
    public void showHistoryEntryScreen(EntityId historyEntryEvent){
        long id = historyEntryEvent.getId();
        showTabWithId(MainPagerItem.History, id);
    }

    private void startCall(String phoneNumber) {
        Log.d(logTag, "onStartCall");
        // With location off, only the settings dialog is shown and no call is started.
        if(!LocationUtil.isLocationEnabled(this)){
            LocationUtil.showLocationSettingsDialog(this);
        } else {
            Contact contact = AppState.INSTANCE.contactStore.getContactByHash(phoneNumber);
            // The error is only logged when there is no contact and the number is null or empty. A
            // number with no matching contact still goes on to createCall.
            if (contact == null && (phoneNumber == null || phoneNumber.equals(""))) {
                Log.e(logTag, "No contact found for number: " + phoneNumber);
            } else {
                // An existing call is never replaced here. The user is asked through
                // showActiveCallDialog instead.
                if (AppState.INSTANCE.currentCall.hasCall()) {
                    showActiveCallDialog(phoneNumber);
                } else {
                    try {
                        // Sample contacts are wrapped in a ConfigLoader rather than created
                        // through callClient.createCall.
                        if (contact == null || !contact.isSampleContact) {
                            AppState.INSTANCE.currentCall = AppState.INSTANCE.callClient.createCall(phoneNumber);
                        } else {
                            AppState.INSTANCE.currentCall = new ConfigLoader(contact);
                        }
                        showCallScreen();
                    } catch (ClientStateException e) {
                        showCallError(e);
                    } catch (ConnectionException e) {
                        showActiveCallDialog(phoneNumber);
                    } catch(IllegalStateException e){
                        Crashlytics.logException(e);
                        e.printStackTrace();
                        // The assignment above did not complete, so this hangs up the currentCall
                        // that was present before the attempt.
                        AppState.INSTANCE.currentCall.hangUp();
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.rebtel_not_available_message)
                                .setTitle(getString(R.string.oops))
                                .setNeutralButton(getString(R.string.ok), null)
                                .show();
                    }
                }
            }
        }
    }

    void showActiveCallDialog(final String phoneNumber) {
        // The positive button goes to CallEndClickListener together with the number. Cancel has no
        // listener and leaves the current call as it is.
        new AlertDialog.Builder(this).setTitle(R.string.active_call_dialog_title)
                .setMessage(R.string.active_call_dialog_message)
                .setPositiveButton(R.string.ok, new CallEndClickListener(this, phoneNumber))
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void showCallError(ClientStateException e) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .setTitle(R.string.oops);
        // Other ClientStateException subclasses show a dialog with only the title and OK button.
        if (e instanceof ClientNotStartedException) {
            builder.setMessage(R.string.communication_client_not_started);
        } else if (e instanceof CredentialsRequiredException) {
            builder.setMessage(R.string.communication_client_not_registered);
        }
        builder.create().show();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        Log.d(logTag, "onSaveInstanceState");
        // Sets a flag in crash reports showing that state was saved before a crash.
        Crashlytics.setBool("onSaveInstanceState", true);
    }

    private void showCallScreen() {
        // screenState and backDisabled change only after the commit. An AccountException leaves
        // both as they were and shows a toast.
        try {
            setupToolbar();
            CallScreenFragment callFragment = CallScreenFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, callFragment).commit();
            screenState = FragmentType.CallFragment;
            backDisabled = true;
        } catch (AccountException e) {
            e.printStackTrace();
            MessageToast.fromResource(R.string.call_not_established).setLongDuration().show();
        }
    }

    private void showIncomingCallScreen() {
        // Returns early if an incoming-call or active-call screen is already showing, so a
        // repeated push or intent does not replace it.
        if(screenState == FragmentType.IncomingCallFragment){
            Log.w(logTag, "call fragment not started. Already visible");
            return;
        } else if(screenState == FragmentType.CallFragment) {
            Log.w(logTag, "call fragment not started. Inside call");
            return;
        }
        // Set before the fragment is committed, so a second call made during this setup returns at
        // the check above.
        screenState = FragmentType.IncomingCallFragment;

        setupToolbar();

        // Open history and contact dialogs are dismissed so they do not stay over the
        // incoming-call screen. Each tag is assumed to belong to a DialogFragment.
        Fragment prevDialog = getSupportFragmentManager().findFragmentByTag("history-dialog");
        if (prevDialog != null) {
            ((DialogFragment) prevDialog).dismiss();
        }

        prevDialog = getSupportFragmentManager().findFragmentByTag("contact-dialog");
        if (prevDialog != null) {
            ((DialogFragment) prevDialog).dismiss();
        }

        IncomingCallFragment fragment = IncomingCallFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        backDisabled = true;
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        // The toolbar is installed only the first time, with top padding of the status bar height
        // on KitKat and later. It is hidden on every call, so call screens never show an action
        // bar.
        if (actionBar == null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                toolbar.setPadding(0, ViewUtils.getStatusBarHeight(this, false), 0, 0);
            }
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
        }
        actionBar.hide();
    }

    @Override
    public void onBackPressed() {
        // While a call screen is showing, back is refused with a toast instead of leaving the
        // screen.
        if(!backDisabled){
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.back_button_disabled, Toast.LENGTH_LONG).show();
        }
    }

    public void openFeedback(){
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    public void openSettings(){
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public void navigateToLogin(){
        // finish removes this activity, so back from login does not return to it.
        screenState = FragmentType.Undefined;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void openAbout(){
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    final void showContactsScreen() {
        showTab(MainPagerItem.Contact);
    }

    private void showTab(MainPagerItem tab){
        // An id of -1 means no particular entry, the same value handleUri falls back to.
        showTabWithId(tab, -1);
    }

    private void showTabWithId(MainPagerItem tab, long id){
        screenState = FragmentType.ViewPager;
        backDisabled = false;
        MainScreenFragment mainScreenFragment = MainScreenFragment.newInstance(tab, id);
        // commitAllowingStateLoss lets the replace go through even after onSaveInstanceState, for
        // example from a bus event or callback, at the cost of the change being lost if state is
        // later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mainScreenFragment, "main-screen-fragment").commitAllowingStateLoss();
        // The interstitial is shown each time the tab screen is shown while an ad is loaded, and
        // skipped otherwise.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(logTag, "Interstitial ad was not ready to be shown.");
        }

    }

    final void sendRegisterPushTokenRequest(String registrationId){
        try {
            RegisterPushTokenBuilder builder = new RegisterPushTokenBuilder();
            // The request pairs the value HmacUtils.hmacSha256Default derives from AppState's
            // phone number with the registration id.
            ApiPostRequest registerPushTokenRequest = builder.setPushToken(HmacUtils.hmacSha256Default(AppState.INSTANCE.phoneNumber), registrationId).getRequest();
            // Runs through the spice manager with cache key "json" and cache duration 1, and
            // RegisterPushTokenListener receives the result.
            this.getSpiceManager().execute(registerPushTokenRequest, "json", 1L, new RegisterPushTokenListener(this));
        } catch(Exception e) {
            e.printStackTrace();
        }

    }


}
