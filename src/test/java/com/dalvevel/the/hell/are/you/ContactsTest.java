/*
 * Tests the contact list and contact dialogs on RootActivity's main screen against the test
 * address book and Host.backend. setUp starts Host, installs the address book and signs the own
 * number in with country code +43. Tests then add saved contacts with save, address-book entries
 * with add and registrations with signIn, before or after open. Helpers read list rows as name,
 * number and colours, drive the picker flow, find the contact dialog by its tag, and check the
 * database for registered rows. CallsTest reuses ME, signIn, open and pick.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.database.AppDatabaseHelper;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.sync.ApiPostRequest;
import com.dalvevel.the.hell.are.you.sync.SyncContactsBuilder;
import com.google.api.client.http.javanet.NetHttpTransport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    static final String ME = "+43664123456";
    /**
     * Robolectric's application for the running test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    AddressBook book;

    @Before public void setUp() throws Exception {
        Host.start();
        // Installed before any activity starts, so the first address-book read already goes
        // through it.
        book = AddressBook.install();
        signedIn();
    }

    @After public void tearDown() throws Exception { Host.stop(); }

    /** The user's own sign-in, as stored on the device and known to the backend. */
    static void signedIn() throws Exception {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setCountryCallingCode("+43");
        prefs.setFullPhoneNumber(ME);
        signIn(ME);
    }

    /** Signs the number in at the backend as the app's sign-in does. */
    static void signIn(String number) throws Exception {
        // Builds the app's contact-sync request with the number's keyed hash, the number and +43.
        // It runs on the calling thread through a plain NetHttpTransport request factory, so the
        // backend knows the number by the time this returns.
        ApiPostRequest request = new SyncContactsBuilder().syncContacts(HmacUtils.hmacSha256Default(number), number, "+43").getRequest();
        request.setHttpRequestFactory(new NetHttpTransport().createRequestFactory());
        request.loadDataFromNetwork();
    }

    /** A contact saved on the device before, not (yet) registered. */
    static void save(String number, String name) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Saved as unregistered; the list shows such rows in the red colour for both name and
        // number.
        cupboard().withDatabase(db).put(new Contact.Builder().getUnregistered(number, name).build());
        // Closed right after the write; the next helper opens the database again.
        db.close();
    }

    static boolean savedAsRegistered(String number) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Matches the exact number with registered = 1; get returns the first match or null.
        boolean registered = cupboard().withDatabase(db).query(Contact.class)
                .withSelection("number = ? AND registered = 1", number).get() != null;
        db.close();
        return registered;
    }

    /**
     * The main screen, after its address-book read and the start's requests: the call client's
     * credentials and the push token. (Requests of one result type under one cache key, as the
     * push token's and /users/check.json's are, would share one answer if they overlapped.)
     */
    static ActivityController<RootActivity> open() throws Exception {
        ActivityController<RootActivity> screen = Robolectric.buildActivity(RootActivity.class).setup();
        Host.waitFor(AppState::isStarted);
        // All three must hold in the same pass: a registered call client, the own push token
        // stored under the own hash, and Host.quiet.
        Host.waitFor(() -> AppState.callClient.isRegistered() && Host.backend.pushToken(CallsTest.hash(ME)) != null && Host.quiet());
        return screen;
    }

    /** The fragment manager of the main screen's tabs. */
    static FragmentManager tabs(RootActivity a) {
        // The main screen is found by its tag, and its tabs are its child fragments; if that
        // screen is not added, this throws.
        return a.getSupportFragmentManager().findFragmentByTag("main-screen-fragment").getChildFragmentManager();
    }

    /** The main screen's tab of this type. */
    static <T> T tab(RootActivity a, Class<T> type) {
        for (Object f : tabs(a).getFragments()) {
            // The first fragment of the type wins; if none matches, the test fails with an
            // AssertionError naming the type.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    static ContactSectionFragment contacts(RootActivity a) {
        return tab(a, ContactSectionFragment.class);
    }

    static ListView list(RootActivity a) {
        return (ListView) contacts(a).getView().findViewById(android.R.id.list);
    }

    /** The rows the list shows: "name|number|name colour|number colour". */
    static List<String> rows(RootActivity a) {
        // Moving the looper on 100 ms lets pending adapter updates lay out the list before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        // Reads only the laid-out child views, not the adapter, and leaves out rows that have no
        // name view.
        for (int i = 0; i < list(a).getChildCount(); i++) {
            TextView name = (TextView) list(a).getChildAt(i).findViewById(R.id.contactNameTextView);
            TextView number = (TextView) list(a).getChildAt(i).findViewById(R.id.statusTextView);
            if (name != null) rows.add(name.getText() + "|" + number.getText() + "|"
                    + color(name.getCurrentTextColor()) + "|" + color(number.getCurrentTextColor()));
        }
        return rows;
    }

    /**
     * Builds the expected row from colour resources, in the same format rows produces.
     */
    static String row(String name, String number, int nameColor, int numberColor) {
        return name + "|" + number + "|" + color(RuntimeEnvironment.getApplication().getColor(nameColor))
                + "|" + color(RuntimeEnvironment.getApplication().getColor(numberColor));
    }

    static String color(int argb) {
        // Hex without leading zeros: opaque black 0xFF000000 gives "ff000000".
        return Integer.toHexString(argb);
    }

    /** FAB -> system contact picker (covering the screen) -> the picked contact handed back. */
    static void pick(ActivityController<RootActivity> screen, Uri contact) {
        RootActivity a = screen.get();
        contacts(a).getView().findViewById(R.id.fab).performClick();
        // The FAB must have started an activity for result, and its action must be a pick.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // Pausing and stopping mirrors the picker covering the screen; the result arrives while
        // the screen is stopped, before resume.
        screen.pause().stop().restart();
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(contact));
        screen.resume();
    }

    static ContactDialogFragment dialog(FragmentManager fm, String tag) throws Exception {
        // Both the fragment and its view must exist before the dialog's text views can be read.
        Host.waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return (ContactDialogFragment) fm.findFragmentByTag(tag);
    }

    static String text(ContactDialogFragment d, int id) {
        return ((TextView) d.getView().findViewById(id)).getText().toString();
    }

    /**
     * Expects three rows in this order: a registered address-book contact in blue, the sample,
     * then the saved unregistered contact in red. The address-book entry that was never signed in
     * is not listed, and the profile row supplies the user's display name.
     */
    @Test
    public void listShowsSavedSampleAndRegisteredAddressBookContacts() throws Exception {
        save("+43699000111", "Zoe Saved");
        // Written in local form; the list is expected to show it as +43664111222, the number
        // signed in below.
        book.add("1", "Anna Berg", "0664 111 222");
        book.add("2", "Carl Dorn", "+43 664 333 444");
        // The "me" id makes this the profile row, not a contact.
        book.add("me", "Me Myself", ME);
        signIn("+43664111222");

        RootActivity a = open().get();
        Host.waitFor(() -> rows(a).size() == 3);
        assertEquals(row("Anna Berg", "+43664111222", R.color.medium_black, R.color.kuler_blue), rows(a).get(0));
        assertTrue(rows(a).get(1).startsWith("Sample Friend|+435550815|"));
        assertEquals(row("Zoe Saved", "+43699000111", R.color.kuler_red, R.color.kuler_red), rows(a).get(2));
        assertEquals(View.GONE, contacts(a).noContactsHeader.getVisibility());
        assertEquals("Me Myself", UserPreferences.getInstance(app).getDisplayName());
    }

    @Test
    public void pickedContactWithOneNumberIsAddedAndItsDialogShown() throws Exception {
        ActivityController<RootActivity> screen = open();
        RootActivity a = screen.get();
        Uri anna = book.add("1", "Anna Berg", "0664 111 222");
        // Signed in at the backend before the pick, so the check on the picked number finds it
        // registered.
        signIn("+43664111222");

        pick(screen, anna);
        ContactDialogFragment d = dialog(tabs(a), "contact-dialog");
        assertEquals("Anna Berg", text(d, R.id.contactNameTextView));
        // saved unregistered; /users/check.json answers "registered": saved so, dialog and list refreshed
        Host.waitFor(() -> text(d, R.id.contactLastSeenTextView).startsWith("Last active"));
        assertTrue(savedAsRegistered("+43664111222"));
        Host.waitFor(() -> rows(a).contains(row("Anna Berg", "+43664111222", R.color.medium_black, R.color.kuler_blue)));

        // the user leaves the app and comes back: the picked contact is not read again
        d.dismiss();
        Host.waitFor(() -> tabs(a).findFragmentByTag("contact-dialog") == null);
        screen.pause().stop().restart().resume();
        Host.waitFor(() -> true);
        // Neither the dialog nor a toast comes back after the round trip, so the pick result was
        // not handled a second time.
        assertNull(tabs(a).findFragmentByTag("contact-dialog"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedContactWithSeveralNoOrSavedNumbers() throws Exception {
        Uri two = book.add("1", "Anna Berg", "+43664111222", "+43664111333");
        Uri none = book.add("2", "Nina Nonum");
        Uri zoe = book.add("3", "Zoe Saved", "+43699000111");
        // This contact is also saved, so picking her takes the already-in-list path.
        save("+43699000111", "Zoe Saved");
        ActivityController<RootActivity> screen = open();
        RootActivity a = screen.get();

        pick(screen, two);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose a number", shadowOf(chooser).getTitle().toString());
        // Item 1 is the second number, and the dialog then shows it.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("+43664111333", text(dialog(tabs(a), "contact-dialog"), R.id.statusTextView));
        dialog(tabs(a), "contact-dialog").dismiss();

        // Clears the chooser so the next wait sees only a newly shown alert.
        ShadowAlertDialog.reset();
        pick(screen, none);
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This contact has no phone number.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pick(screen, zoe);
        Host.waitFor(() -> "This contact is already in your list.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Zoe Saved", text(dialog(tabs(a), "contact-dialog"), R.id.contactNameTextView));
    }

    @Test
    public void registeredContactDialogShowsLastActiveAndCalls() throws Exception {
        book.add("1", "Anna Berg", "0664 111 222");
        signIn("+43664111222");
        RootActivity a = open().get();
        // Two rows: the registered contact first, then the sample, so row 0 is the registered one.
        Host.waitFor(() -> rows(a).size() == 2);

        list(a).performItemClick(list(a).getChildAt(0), 0, 0);
        ContactDialogFragment anna = dialog(tabs(a), "contact-dialog");
        assertTrue(text(anna, R.id.contactLastSeenTextView).startsWith("Last active: "));
        anna.getView().findViewById(R.id.fab).performClick();
        // The FAB switches the screen state to the call fragment and removes the dialog.
        Host.waitFor(() -> a.screenState == FragmentType.CallFragment);
        assertFalse(anna.isAdded());
    }

    @Test
    public void unregisteredContactIsInvitedBySms() throws Exception {
        save("+43699000111", "Zoe Saved");
        RootActivity a = open().get();
        Host.waitFor(() -> rows(a).size() == 2);
        // Row 1 is the saved unregistered contact, listed after the sample.
        list(a).performItemClick(list(a).getChildAt(1), 1, 0);
        ContactDialogFragment zoe = dialog(tabs(a), "contact-dialog");
        assertEquals("Not registered yet", text(zoe, R.id.contactLastSeenTextView));

        // Before the package below is installed, the invite is only an SMS chooser and no toast
        // appears.
        zoe.getView().findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("smsto:+43699000111"), sms.getData());
        assertEquals(app.getString(R.string.wth_share_text), sms.getStringExtra("sms_body"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Once this package is installed, the invite text also goes to the clipboard with a hint
        // toast, and the chooser is still started.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        zoe.getView().findViewById(R.id.fab).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.invite_message), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.invite_clipboard_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void syncAnswerBeforeTheStartWaitsForIt() throws Exception {
        // waitForActivity runs on a background thread before the app has started; it must block
        // rather than fail, and return once open has started the app.
        Throwable[] failed = new Throwable[1];
        Activity any = Robolectric.buildActivity(Activity.class).get();
        Thread sync = new Thread(() -> AppState.waitForActivity(any));
        sync.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
        sync.start();
        // WAITING shows the thread blocked; if it ended early instead, failed and the join check
        // below catch it.
        Host.waitFor(() -> sync.getState() == Thread.State.WAITING || !sync.isAlive());
        assertNull(failed[0]);
        open();
        sync.join(10000);
        // Allows ten seconds for the start to release the waiting thread.
        assertFalse(sync.isAlive());
    }

    @Test
    public void recreatedMainScreenShowsTabsAndContactRegisteredMeanwhile() throws Exception {
        book.add("1", "Zoe Saved", "+43699000111");
        save("+43699000111", "Zoe Saved");
        ActivityController<RootActivity> screen = open();
        Host.waitFor(() -> rows(screen.get()).size() == 2);
        // Registered at the backend only after the first sync, so only the recreated screen's sync
        // can find it.
        signIn("+43699000111");

        screen.recreate();   // e.g. rotated: contacts are read from the database again, then synced
        // The database row changes to registered first, then the list shows it in the registered
        // colours.
        Host.waitFor(() -> savedAsRegistered("+43699000111"));
        Host.waitFor(() -> rows(screen.get()).contains(row("Zoe Saved", "+43699000111", R.color.medium_black, R.color.kuler_blue)));
    }
}
