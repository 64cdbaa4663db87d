package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevel.the.hell.are.you.contacts.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback, about and share, each opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private RootActivity root;

    @Before public void setUp() throws Exception {
        Host.start();
        AddressBook.install();
    }

    @After public void tearDown() throws Exception { Host.stop(); }

    /**
     * The menu item of the main screen (a stored user's unless signed in before) and what it starts.
     * The start's requests are answered first: a request under the same cache key would share one.
     */
    private Intent menu(int menuItem) throws Exception {
        if (root == null) {
            ContactsTest.signedIn();
            root = ContactsTest.open().get();
        }
        assertTrue(shadowOf(root).clickMenuItem(menuItem));
        return shadowOf(root).getNextStartedActivity();
    }

    private <T extends Activity> T open(int menuItem, Class<T> type) throws Exception {
        Intent intent = menu(menuItem);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static UserPreferences prefs() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A device locale with metric units, and one ringtone a sound (its default) besides 8. */
    @Test @Config(qualifiers = "en-rGB")
    public void settingsShowValuesAndStoreWhatTheAppReads() throws Exception {
        Robolectric.setupContentProvider(Sounds.class, "media");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "ringtone", Sounds.uri(7));
        for (String sound : new String[]{Sounds.uri(7), Sounds.uri(8), "content://settings/system/ringtone"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo());
        }
        SettingsActivity settings = open(R.id.action_settings, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("+43664123456", fragment.findPreference("user_full_phone_number").getSummary());
        Preference ringtone = fragment.findPreference("ringtone");
        assertEquals("Default (Tone 7)", ringtone.getSummary().toString());

        // Display name: click it, type, OK.
        EditTextPreference name = (EditTextPreference) fragment.findPreference("display_name");
        click(fragment, name);
        name.getEditText().setText("Anna");
        ((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anna", name.getSummary());
        assertEquals("Anna", prefs().getDisplayName());

        // Switches: metric units (on here), vibrate, speaker.
        CheckBoxPreference metric = (CheckBoxPreference) fragment.findPreference("distance_unit");
        assertTrue(metric.isChecked());
        click(fragment, metric);
        click(fragment, fragment.findPreference("vibrate"));
        click(fragment, fragment.findPreference("auto_speaker_select"));
        assertFalse(prefs().isMetricDistanceUnit());
        assertFalse(prefs().isVibrateEnabled());
        assertFalse(prefs().isAutoSpeakerSelect());

        // Ringtone: the picker answers with sound 8, the summary names it, the call player reads it.
        click(fragment, ringtone);
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(Sounds.uri(8))));
        assertEquals("Tone 8", ringtone.getSummary().toString());
        assertEquals(Sounds.uri(8), PreferenceManager.getDefaultSharedPreferences(settings).getString("ringtone", null));

        // Up is taken, towards the main screen (the task's way back is the platform's, not run here).
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(RootActivity.class.getName(), NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
    }

    /** The device's sounds (MediaStore): each id's title is "Tone <id>". */
    public static class Sounds extends ContentProvider {
        static String uri(int id) { return "content://media/internal/audio/media/" + id; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "Tone " + uri.getLastPathSegment()});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void click(PreferenceFragment fragment, Preference preference) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                screen.onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError(preference.getKey() + " not listed");
    }

    @Test
    public void feedbackReachesTheBackendWithTheUserId() throws Exception {
        // Signed in through the login screen, so the user id is the one the backend gave (its first: "1").
        root = LoginTest.signIn("6641234567").get();
        Host.waitFor(() -> Host.backend.pushToken(CallsTest.hash("+436641234567")) != null && Host.quiet());

        FeedbackActivity feedback = open(R.id.action_feedback, FeedbackActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.feedback_text);

        // Empty: the field says so, nothing is sent (one feedback reaches the backend below).
        assertTrue(shadowOf(feedback).clickMenuItem(R.id.menu_item_send));
        assertEquals(feedback.getString(R.string.no_feedback_error), text.getError());

        text.setText("Nice app");
        ((EditText) feedback.findViewById(R.id.email_text)).setText("a@example.com");
        shadowOf(feedback).clickMenuItem(R.id.menu_item_send);
        Host.waitFor(() -> feedback.isFinishing());
        assertEquals(1, Host.backend.feedbacks().size());
        Map<String, String> sent = Host.backend.feedbacks().get(0);
        assertEquals("Nice app", sent.get("feedback"));
        assertEquals("a@example.com", sent.get("email"));
        assertEquals("1", sent.get("user_id"));
        assertEquals(feedback.getString(R.string.thank_you_for_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFeedbackShowsTheNetworkError() throws Exception {
        FeedbackActivity feedback = open(R.id.action_feedback, FeedbackActivity.class);
        shadowOf((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Nice app");
        shadowOf(feedback).clickMenuItem(R.id.menu_item_send);
        Host.waitFor(() -> feedback.getString(R.string.network_error_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndLinks() throws Exception {
        AboutActivity about = open(R.id.action_about, AboutActivity.class);
        assertEquals("Version 1.0.5", ((TextView) about.findViewById(R.id.app_version_text)).getText().toString());
        for (int id : new int[] {R.id.app_facebook_page, R.id.app_google_plus, R.id.tos, R.id.privacy_policy}) {
            TextView link = (TextView) about.findViewById(id);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        }
    }

    @Test
    public void shareSendsTheInvite() throws Exception {
        Intent share = menu(R.id.menu_item_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(root.getString(R.string.invite_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
