/*
 * Robolectric tests of the call-history tab and of the dialog that one history entry opens. setUp
 * resets the app through Host, signs in and saves one contact. It then records two entries through
 * HistoryUtil.saveEntryForCall: a call to the saved contact that rings for three seconds of looper
 * time and carries a position, and a call to an unknown number that is hung up at once with no
 * position. The Places shadow makes every Geocoder return one prepared address, so the dialog's
 * address header is fixed. Both tests open RootActivity through ContactsTest and check the same
 * dialog through assertEntryDialog, and tearDown stops Host so that no request of one test reaches
 * the next.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.call.ConfigLoader;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.database.AppDatabaseHelper;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HistoryTest.Places.class)
public class HistoryTest {
    /** The geocoder's answer: ShadowGeocoder keeps one per Geocoder, and the app makes its own. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static, so the answer reaches every Geocoder the app creates; setUp assigns it before
         * each test, and it is null until then.
         */
        static List<Address> found;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The coordinates and max are ignored, so any lookup gets the address prepared in
            // setUp.
            return found;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Row ids returned by saveEntryForCall; the tests use them to reload an entry, to build the
     * entry URI and to post EntityId.
     */
    long answered, unanswered;

    @Before public void setUp() throws Exception {
        Host.start();
        AddressBook.install();
        ContactsTest.signedIn();
        ContactsTest.save("+43699000111", "Zoe Saved");
        // Built with the saved number and name, so the entry's row and the navigation label read
        // "Zoe Saved".
        Contact zoe = new Contact.Builder().getNormal("+43699000111", "Zoe Saved").build();

        // an answered call with the friend's position, then one not answered without a position
        ConfigLoader call = new ConfigLoader(zoe);
        call.startRinging();
        // Advances the main looper three seconds between startRinging and hangUp; the second call
        // gets no such time, and its row later reads as not answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        call.hangUp();
        // This position is what assertEntryDialog expects as the marker latitude and inside the
        // geo URI.
        Location at = new Location("gps");
        at.setLatitude(48.2);
        at.setLongitude(16.37);
        answered = HistoryUtil.saveEntryForCall(app, call, at);
        ConfigLoader missed = new ConfigLoader(new Contact.Builder().getUnknown("+43600999").build());
        missed.startRinging();
        missed.hangUp();
        // Saved with a null position, so the dialog for this entry shows no_location_text.
        unanswered = HistoryUtil.saveEntryForCall(app, missed, null);

        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Ring 1");
        address.setAddressLine(1, "1010 Wien");
        address.setLocality("Wien");
        address.setCountryName("Austria");
        // The expected header "Ring 1, Wien, Austria" takes the first address line, the locality
        // and the country, so "1010 Wien" never shows.
        Places.found = Collections.singletonList(address);
    }

    @After public void tearDown() throws Exception { Host.stop(); }

    static HistoryFragment history(RootActivity a) {
        return ContactsTest.tab(a, HistoryFragment.class);
    }

    /**
     * Joins the name, the status text and the mipmap id the icon was loaded from with "|", so that
     * one assertEquals checks a whole row, e.g. "Zoe Saved|Outgoing call|" followed by
     * R.mipmap.outgoing_success.
     */
    static String row(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.call_status_image);
        return ((TextView) row.findViewById(R.id.contactNameTextView)).getText() + "|"
                + ((TextView) row.findViewById(R.id.statusTextView)).getText() + "|"
                + shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Dialog of the entry: the position on the lite map, its address, navigate and call. */
    static void assertEntryDialog(RootActivity a, ContactDialogFragment d) throws Exception {
        assertEquals("Call history", ContactsTest.text(d, R.id.heading));
        // The map and the geocoded header both arrive after the dialog shows, so the main looper
        // runs until both are present before either is read.
        Host.waitFor(() -> d.googleMap != null && ContactsTest.text(d, R.id.map_header).contains("Ring 1"));
        assertEquals("Last known position:\nRing 1, Wien, Austria", ContactsTest.text(d, R.id.map_header));
        GoogleMap map = d.googleMap;
        assertTrue(map.isLiteMode());
        assertEquals(48.2, map.getMarkers().get(0).getOptions().getPosition().latitude, 1e-9);
        // The camera must zoom to 16, and the marker must sit on the saved latitude.
        assertEquals(16, map.getLastCameraUpdate().getZoom(), 0);
        d.getView().findViewById(R.id.fab).performClick();
        Intent navigate = shadowOf(a).getNextStartedActivity();
        // The navigate button starts a geo URI built from the saved position, with the contact
        // name in brackets as the label.
        assertEquals(Uri.parse("geo:0,0?q=48.2,16.37(Zoe Saved)"), navigate.getData());
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.fab2).getVisibility());
    }

    @Test
    public void historyTabListsCallsNewestFirstAndTapOpensEntry() throws Exception {
        // the unanswered call was a year ago: its row shows the year
        HistoryEntry old = HistoryUtil.findEntry(app, unanswered);
        // Moves the entry's lastActive back one year and writes it back with cupboard put under
        // the entry's id before the activity opens, so the list loads the older date.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.setTime(old.lastActive);
        yearAgo.add(Calendar.YEAR, -1);
        old.lastActive = yearAgo.getTime();
        SQLiteDatabase db = AppDatabaseHelper.getInstance(app).getWritableDatabase();
        cupboard().withDatabase(db).put(old);
        db.close();
        // Opened after the date change; the History tab, child 0 of the tab strip as LoginTest
        // asserts, is then clicked.
        RootActivity a = ContactsTest.open().get();
        ((TextView) ((android.view.ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).performClick();
        HistoryFragment h = history(a);
        ListView list = h.listView;
        // Lets the list load and lay out its two rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
        assertEquals("+43600999|Outgoing call (not answered)|" + R.mipmap.outgoing_failed, row(list.getChildAt(0)));
        // An entry from another year ends in ":minutes year" (a time at minute 5 gives ":05 " then
        // the year), while this year's entry matches day, month and time with no year.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.lastActiveText)).getText().toString()
                .endsWith(":" + String.format("%02d", yearAgo.get(Calendar.MINUTE)) + " " + yearAgo.get(Calendar.YEAR)));
        assertEquals("Zoe Saved|Outgoing call|" + R.mipmap.outgoing_success, row(list.getChildAt(1)));
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.lastActiveText)).getText().toString()
                .matches("\\d+\\. \\S+ \\d\\d:\\d\\d"));

        // Position 1 is the call to the saved contact, the entry that has a position.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ContactDialogFragment d = ContactsTest.dialog(h.getChildFragmentManager(), "history-dialog");
        assertEntryDialog(a, d);
        d.getView().findViewById(R.id.fab2).performClick();
        // The dialog's second button starts a call, so the root activity switches to the call
        // screen.
        Host.waitFor(() -> a.screenState == FragmentType.CallFragment);
    }

    @Test
    public void historyUriAndEntityIdEventOpenTheEntry() throws Exception {
        RootActivity a = ContactsTest.open().get();
        // Without history_entry_id the URI only shows the history page, item 0 of the pager, and
        // opens no dialog.
        a.handleUri(HistoryFragment.HISTORY_URI);   // no entry id: the tab alone
        Host.waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem() == 0);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("history-dialog"));
        // With the entry id as a query parameter, the same URI opens that entry's dialog over the
        // history page, whose list still shows both entries.
        a.handleUri(HistoryFragment.HISTORY_URI.buildUpon().appendQueryParameter("history_entry_id", "" + answered).build());
        assertEntryDialog(a, ContactsTest.dialog(a.getSupportFragmentManager(), "history-dialog"));
        assertEquals(0, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, history(a).listView.getChildCount());
        ContactsTest.dialog(a.getSupportFragmentManager(), "history-dialog").dismiss();
        // The dismissal is waited for, so the next lookup under the same tag can't return the old
        // dialog.
        Host.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("history-dialog") == null);

        // Posting EntityId on the app bus also opens that entry's dialog; for the unknown number
        // the status line shows the number itself.
        AppState.getBus().post(new EntityId(unanswered));
        ContactDialogFragment d = ContactsTest.dialog(a.getSupportFragmentManager(), "history-dialog");
        Host.waitFor(() -> ContactsTest.text(d, R.id.statusTextView).equals("+43600999"));
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.no_location_text).getVisibility());
    }
}
