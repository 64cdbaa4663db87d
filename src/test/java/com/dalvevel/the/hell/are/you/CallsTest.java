/*
 * Drives calls through RootActivity under Robolectric: outgoing calls to a friend stored in the
 * database, calls to the sample contact, and incoming calls placed by a second call client signed
 * in as that friend. setUp starts Host, stores the own number and the friend, enables GPS with a
 * known last location, installs the test address book and signs the own number in. Each test then
 * calls open or builds the activity itself. Helpers post JSON to Host.backend as the other phone
 * would, advance the main looper in steps with idle, and read views, map markers, notifications
 * and dialog texts.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.call.CallEndReason;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.database.AppDatabaseHelper;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.sync.GcmIntentService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sinch.android.rtc.Call;
import com.sinch.android.rtc.ClientRegistration;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.SinchClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Outgoing, sample and incoming calls, started from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Same own number as ContactsTest, so its signIn and open helpers register this phone.
     */
    static final String ME = ContactsTest.ME;
    static final String FRIEND = "+43664999888";

    Application app;
    ShadowLocationManager gps;
    /**
     * Set by open, or by a test that builds the activity itself; null before that.
     */
    ActivityController<RootActivity> root;
    RootActivity activity;
    AddressBook book;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        // The number is stored before signIn and open run, so the app starts as that user.
        UserPreferences.getInstance(app).setFullPhoneNumber(ME);
        // Written straight into the app database, so the friend is a known contact without any
        // address-book read.
        nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(AppDatabaseHelper.getInstance(app)
                .getWritableDatabase()).put(new Contact.Builder().getNormal(FRIEND, "Anna Berger").build());
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This last-known location, 47.07/15.43, is where the outgoing test expects the own marker
        // before any location update arrives.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(47.07, 15.43));
        book = AddressBook.install();
        ContactsTest.signIn(ME);
    }

    /** Starts the app as ContactsTest.open does: its call client registered, the start's requests answered. */
    void open() throws Exception {
        root = ContactsTest.open();
        activity = root.get();
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
    }

    @Test
    public void outgoingCallRingsAndHangsUpIntoHistory() throws Exception {
        open();
        ListView list = activity.findViewById(android.R.id.list);
        // The row index is the friend's position in the in-memory contact list; the click passes
        // no view.
        int row = AppState.contactStore.contactList.indexOf(AppState.contactStore.getContactByHash(FRIEND));
        list.performItemClick(null, row, row);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.fab).performClick();
        // One signalling delay of looper time lets the call go out before the test waits for the
        // wake-up push.
        idle(Call.SIGNAL_DELAY_MS);
        // Polls until the backend has recorded a wake-up for the friend's hash; the assertion
        // below expects exactly one, carrying this call's id and the own number.
        Host.waitFor(() -> !Host.backend.wakeUps(hash(FRIEND)).isEmpty());

        assertEquals("Anna Berger|Calling…", text(R.id.remoteUser) + "|" + text(R.id.call_status));
        // Notification 20 is present while the call runs and must be gone after hang-up.
        assertNotNull(notification(20));
        assertTrue(markerAt(47.07, 15.43));
        assertEquals("[{\"callId\":\"" + AppState.currentCall.getCallId() + "\",\"from\":\"" + ME + "\"}]",
                Host.backend.wakeUps(hash(FRIEND)).toString());
        // The friend's phone picks the call up on the stand-in: it sees this phone's /calls/ post.
        post("/calls/init.json", location("caller", FRIEND, 47.08, 15.44) + ",\"callee\":\"" + hash(ME) + "\"}");
        // Posting as the friend's side, the answer must carry a lat field once the init post above
        // has gone in.
        assertTrue(post("/calls/get_and_set_location.json", location("caller", FRIEND, 47.08, 15.44) + "}").contains("lat"));

        activity.findViewById(R.id.hangup_button).performClick();
        // After hang-up, the same post is repeated until the answer is the empty JSON object; only
        // then is the notification checked.
        Host.waitFor(() -> post("/calls/get_and_set_location.json",
                location("caller", FRIEND, 47.08, 15.44) + "}").equals("{}"));
        assertNull(notification(20));
        // 2500 ms of looper time lets the call screen close back to the main screen and show the
        // history entry.
        idle(2500);
        assertTrue(screen() instanceof MainScreenFragment);
        assertTrue(dialogText().contains("Outgoing call (not answered)"));
    }

    /**
     * Checks each refusal on its own: client not registered, GPS off, a call already running, and
     * client stopped. Each check reads the latest alert shown.
     */
    @Test
    public void callNeedsRegistrationLocationAndOnlyOneCallAtATime() throws Exception {
        // The backend holds its answers until the block ends: the call client's credentials too.
        synchronized (Host.backend) {
            // While the backend's monitor is held, its answers, the credentials included, wait, so
            // handleUri runs while the client is still unregistered.
            root = Robolectric.buildActivity(RootActivity.class).setup();
            activity = root.get();
            activity.handleUri(CallScreenFragment.buildFragmentUri(FRIEND));
            assertEquals(activity.getString(R.string.communication_client_not_registered), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // Once the block ends, the held answers go out and the client registers.
        Host.waitFor(() -> AppState.callClient.isRegistered());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.handleUri(CallScreenFragment.buildFragmentUri(FRIEND));
        assertEquals(activity.getString(R.string.gps_network_not_enabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The GPS refusal comes before any call is created.
        assertFalse(AppState.currentCall.hasCall());

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.handleUri(CallScreenFragment.buildFragmentUri(FRIEND));
        assertTrue(AppState.currentCall.hasCall());
        activity.handleUri(CallScreenFragment.buildFragmentUri(FRIEND));
        assertEquals(activity.getString(R.string.active_call_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The positive button ends the running call; the always-true wait lets that settle before
        // hasCall is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        assertFalse(AppState.currentCall.hasCall());
        // With GPS on, no call running and the client stopped, only the not-started check is left
        // to trigger.
        AppState.callClient.stop();
        activity.handleUri(CallScreenFragment.buildFragmentUri(FRIEND));
        assertEquals(activity.getString(R.string.communication_client_not_started), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void sampleCallConnectsWithSampleLocation() throws Exception {
        open();
        // true selects metres here; the incoming test sets false and expects feet.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("distance_unit", true).commit();
        callSample();
        idle(2000);
        // Once connected, the status shows a two-digit:two-digit timer. The strings are
        // zero-padded, so a plain string comparison works: "00:02" after "00:01" proves the timer
        // ticks.
        Host.waitFor(() -> text(R.id.call_status).matches("\\d\\d:\\d\\d"));
        String started = text(R.id.call_status);
        Host.waitFor(() -> text(R.id.call_status).compareTo(started) > 0);
        // The own location arrives as a live update; the sample's marker sits at
        // 47.077494/15.430699, and the distance shown between the two is 834 m.
        gps.simulateLocation(fix(47.07, 15.43));
        idle(1000);
        assertTrue(markerAt(47.077494, 15.430699));
        assertEquals("834 m", text(R.id.distance_between));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        activity.findViewById(R.id.button_mic).performClick();
        assertTrue(audio.isMicrophoneMute());
        activity.findViewById(R.id.button_mic).performClick();
        assertFalse(audio.isMicrophoneMute());
        activity.findViewById(R.id.button_zoom_out).performClick();
        // Zoom-out sets a camera update built from bounds rather than a single point.
        assertNotNull(map().getLastCameraUpdate().getBounds());

        activity.findViewById(R.id.hangup_button).performClick();
        idle(2500);
        // The pipes come from collect, so one view's whole text must be "Outgoing call", not the
        // not-answered form, and neither side may lack a position.
        assertTrue(dialogText(), dialogText().contains("|Outgoing call|") && !dialogText().contains("No position"));

        // the call screen showed its messages inline; a later message without a view is a toast
        ContactsTest.pick(root, book.add("1", "Anna Berger", FRIEND));
        // The friend's number is already saved, so picking it ends in the already-added message,
        // shown as a toast because no call screen is left.
        Host.waitFor(() -> activity.getString(R.string.contact_already_added).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The call screen must survive a stop and restart before its location client has connected,
     * and destroying it must remove every location listener.
     */
    @Test
    public void callScreenStoppedWhileConnectingAndClosedMidCall() throws Exception {
        open();
        callSample();
        // Commits the call screen fragment first, so the lifecycle calls below hit the attached
        // screen.
        activity.getSupportFragmentManager().executePendingTransactions();
        // stopped and started again before the location client has connected
        root.pause().stop().restart().resume();
        idle(2000);
        Host.waitFor(() -> text(R.id.call_status).matches("\\d\\d:\\d\\d"));
        // Location updates are registered again after the restart.
        assertFalse(gps.getLocationUpdateListeners().isEmpty());

        root.pause().stop().destroy();
        // Destroying the activity leaves no listener on the location manager.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void incomingCallAnsweredShowsCallersLocation() throws Exception {
        open();
        // false selects feet: the points 47.07/15.43 and 47.08/15.44 are roughly 1.35 km apart,
        // shown as 4417 ft.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("distance_unit", false).commit();
        Call caller = ring();
        // The friend's location is posted for the call before answering, so after the answer its
        // marker is expected at 47.08/15.44.
        post("/calls/accept.json", location("callee", FRIEND, 47.08, 15.44) + "}");
        assertEquals("Anna Berger", text(R.id.caller_name));

        activity.findViewById(R.id.answer_button).performClick();
        idle(Call.SIGNAL_DELAY_MS);
        // Answering reaches the caller's client after one signalling delay.
        assertEquals(Call.State.ESTABLISHED, caller.getState());
        gps.simulateLocation(fix(47.07, 15.43));
        Host.waitFor(() -> markerAt(47.08, 15.44));
        assertEquals("4417 ft", text(R.id.distance_between));

        activity.findViewById(R.id.hangup_button).performClick();
        idle(2500);
        assertTrue(dialogText(), dialogText().contains("|Incoming call|") && !dialogText().contains("No position"));
    }

    @Test
    public void incomingCallDeclinedOrMissed() throws Exception {
        open();
        Call caller = ring();
        activity.findViewById(R.id.decline_button).performClick();
        idle(Call.SIGNAL_DELAY_MS);
        // Declining ends the call at the caller with DENIED.
        assertEquals(Call.EndCause.DENIED, caller.getEndCause());
        assertTrue(screen() instanceof MainScreenFragment);

        caller = ring();
        // The caller hangs up before any answer, which shows up as a missed-call notification
        // under id 2.
        caller.hangup();
        idle(Call.SIGNAL_DELAY_MS);
        assertTrue(screen() instanceof MainScreenFragment);
        assertEquals(activity.getString(R.string.missed_call_notification_title), notification(2).extras.getString("android.title"));
        // History holds both calls in order: the declined one first, then the canceled one.
        assertEquals(2, AppState.history.size());
        assertEquals(CallEndReason.DENIED.ordinal(), AppState.history.get(0).callEndReasonId);
        assertEquals(CallEndReason.CANCELED.ordinal(), AppState.history.get(1).callEndReasonId);
    }

    /** Calls the sample contact from the main screen. */
    void callSample() {
        Contact sample = null;
        // The last sample contact in the list wins; if there is none, sample stays null and the
        // call below throws.
        for (Contact c : AppState.contactStore.contactList) if (c.isSampleContact) sample = c;
        activity.handleUri(CallScreenFragment.buildFragmentUri(sample.number));
    }

    /**
     * The friend's phone, signed in and registered with the credentials the backend made for it,
     * calls this one: its push goes through the receiver and service.
     */
    Call ring() throws Exception {
        // The friend must be known to the backend before credentials are fetched for its hash.
        ContactsTest.signIn(FRIEND);
        SinchClient friendPhone = new SinchClient(FRIEND);
        ClientRegistration[] registration = new ClientRegistration[1];
        // The listener only captures the registration request; register below answers it with the
        // backend's signature and sequence, so the request must have been captured by then.
        friendPhone.setSinchClientListener((client, asked) -> registration[0] = asked);
        friendPhone.start();
        JSONObject credentials = new JSONObject(post("/users/fetch_credentials.json", "{\"phone_number_hash\":\"" + hash(FRIEND) + "\"}"));
        registration[0].register(credentials.getString("signature"), credentials.getLong("sequence"));
        // The call to the own number needs a push; the listener keeps the payload of the first
        // pair.
        Call call = friendPhone.callUser(ME);
        final String[] payload = new String[1];
        call.setListener(new Call.Listener() {
            public void onCallProgressing(Call c) { }
            public void onCallEstablished(Call c) { }
            public void onCallEnded(Call c) { }
            public void onShouldSendPushNotification(Call c, List<PushPair> pairs) {
                payload[0] = pairs.get(0).getPushPayload();
            }
        });
        // Gives the call client time to ask for the push before the payload is read.
        idle(Call.SIGNAL_DELAY_MS);
        // The payload travels in a "Sinch" extra on a push receive intent limited to this package.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("Sinch", payload[0]);
        // Robolectric does not deliver to manifest receivers: resolve and run it as the system does.
        String receiver = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, push);
        // Other services may have been started first; they are skipped until the intent for
        // GcmIntentService comes up.
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(GcmIntentService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // handleIntent runs the service synchronously on the test thread.
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
        // Two started activity intents are queued by now; each is delivered, in order, as a new
        // intent to the running activity.
        root.newIntent(shadowOf(app).getNextStartedActivity());
        root.newIntent(shadowOf(app).getNextStartedActivity());
        Host.waitFor(() -> screen() instanceof IncomingCallFragment);
        return call;
    }

    /**
     * A GPS location with 10 m accuracy, stamped with the current time.
     */
    static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * The same keyed hash the app sends as phone_number_hash, so lookups on the backend match.
     */
    static String hash(String number) {
        return HmacUtils.hmacSha256Default(number);
    }

    /** The start of a location body the other phone posts, without the closing brace. */
    static String location(String side, String number, double lat, double lng) {
        // For ("caller", FRIEND, 47.08, 15.44) + "}" this gives
        // {"caller":"<hash>","location_lat":"47.08","location_lng":"15.44","location_acc":"5"};
        // every value is sent as a string.
        return "{\"" + side + "\":\"" + hash(number) + "\",\"location_lat\":\"" + lat
                + "\",\"location_lng\":\"" + lng + "\",\"location_acc\":\"5\"";
    }

    /**
     * Writing a body turns the request into a POST. The whole answer is read at once through the
     * \A delimiter, so an empty body throws NoSuchElementException and an error status throws from
     * getInputStream.
     */
    static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Lets ms pass in steps, so network answers come back in between as they would. */
    void idle(long ms) throws Exception {
        // For ms = 2500 the loop runs 26 steps, t = 0 to 2500, moving the looper on 2600 ms; each
        // step also sleeps 20 ms of real time so network threads can answer.
        for (long t = 0; t <= ms; t += 100) {
            Host.waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One more wait after the last step, before the caller reads any state.
        Host.waitFor(() -> true);
    }

    android.app.Notification notification(int id) {
        // Returns null when no notification with that id is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    GoogleMap map() {
        // Only valid while the call screen is in the container; otherwise the cast or the lookup
        // fails.
        return ((SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.mapwhere)).getMap();
    }

    boolean markerAt(double lat, double lng) {
        for (Marker m : map().getMarkers()) {
            // Uses exact LatLng equality, so callers must pass the same double values the app
            // used.
            if (m.getOptions().getPosition().equals(new LatLng(lat, lng))) return true;
        }
        return false;
    }

    /** The texts of the dialog on top, e.g. the history entry shown after a call. */
    static String dialogText() {
        StringBuilder out = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first: each visible text view adds its text and then '|', so a search string wrapped
     * in pipes matches one whole view's text.
     */
    static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
