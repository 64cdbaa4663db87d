/*
 * Helpers for the app's contacts. They read device contacts and the user's profile through
 * ContactsContract, normalize phone numbers and key each number by an HMAC of it. They keep three
 * shared places in step: AppState.contactsByHash of device numbers, the in-memory
 * AppState.contactStore of saved contacts, and the Contact table written with Cupboard.
 * readContactNumbers feeds readContacts and LoadContactsTask, which fill contactsByHash;
 * saveRegisteredUsers and insertContactIfNew move entries from there into contactStore and the
 * table, and syncContactsToDatabase rebuilds contactStore from the table. The remaining methods
 * validate numbers, send invites and bind avatars.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.makeramen.RoundedImageView;
import com.dalvevel.the.hell.are.you.App;
import com.dalvevel.the.hell.are.you.R;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.database.AppDatabaseHelper;
import com.dalvevel.the.hell.are.you.exceptions.ContactException;
import com.dalvevel.the.hell.are.you.exceptions.ServiceUnavailableException;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.models.RegisteredUser;
import com.dalvevel.the.hell.are.you.sync.ContactSyncListener;
import com.dalvevel.the.hell.are.you.sync.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

    /**
     * Built once when the class loads, from App string resources, so App.getInstance() must be
     * ready before ContactUtil is first used; syncContactsToDatabase adds it to contactStore on
     * every rebuild.
     */
    private static Contact sampleContact = buildSampleContact();

    private static Contact buildSampleContact() {
        String firstname = App.getInstance().getResources().getString(R.string.introduction_call_firstname);
        String lastname = App.getInstance().getResources().getString(R.string.introduction_call_lastname);
        String name = firstname + " " + lastname;

        return new Contact.Builder().getSample("+435550815", name).build();
    }

    public static void shareInvite(Context context, String number) {
        String invitation = context.getString(R.string.wth_share_text);
        // The smsto URI pre-fills the recipient, and the same invitation text is put under several
        // extra keys because the receiving app chooses which key it reads.
        Uri smsUri = Uri.parse("smsto:" + number);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, invitation);
        sendIntent.putExtra("sms_body", invitation);
        sendIntent.putExtra("text", invitation);
        sendIntent.putExtra("body", invitation);



        PackageManager pm = context.getPackageManager();
        boolean waInstalled = true;

        // getPackageInfo throws NameNotFoundException when the package is absent, which is the
        // only way waInstalled becomes false.
        try {
             pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            waInstalled = false;
        }

        // When that package is present, the separate invite_message string is copied to the
        // clipboard and a hint toast is shown before the chooser opens, so that text is ready to
        // paste.
        if(waInstalled) {
            copyInviteToClipboard(context);
        }

        // With no app able to handle the SENDTO intent, startActivity throws
        // ActivityNotFoundException and a toast is shown instead of the chooser.
        try {
            context.startActivity(Intent.createChooser(sendIntent, "Choose how to send your invite"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_activity_found, Toast.LENGTH_LONG).show();
        }
    }

    private static void copyInviteToClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(context.getString(R.string.invite_message));

        Toast.makeText(context, context.getString(R.string.invite_clipboard_hint), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs every check and collects all messages instead of stopping at the first, so an empty
     * list means valid input. Both strings must be non-null. Example: countryCode "43" and
     * phoneNumber "01-2" give four errors: no leading plus, leading zero, under five characters,
     * and a non-digit character.
     */
    public static ArrayList<String> validatePhoneNumber(String countryCode, String phoneNumber, Context context) {
        ArrayList<String> errors = new ArrayList<String>();

        int numberLength = phoneNumber.length();

        //first validation, check for country code
        if(!countryCode.startsWith("+")) {
            errors.add(context.getString(R.string.error_number_no_country_code));
        }

        if(phoneNumber.startsWith("0")) {
            errors.add(context.getString(R.string.error_number_leading_zero));
        }

        if(numberLength < 5) {
            errors.add(context.getString(R.string.error_number_to_short));
        }

        // The country code and number together are held to 64 characters; with a 3-character code
        // the number may have at most 61.
        int restsrictedLengthDbColumn_phoneNumber = 64;
        if(countryCode.length() + numberLength > restsrictedLengthDbColumn_phoneNumber) {
            errors.add("Your phonenumber can not be longer than 64 characters");
        }

        // Stripping every non-digit and comparing lengths detects any other character: "12 34"
        // keeps "1234", and 4 < 5 adds the format error.
        if(phoneNumber.replaceAll("\\D+","").length() < numberLength)  {
            errors.add(context.getString(R.string.error_number_format));
        }

        return errors;
    }

    /**
     * Returns "+" followed by digits through one of three cases: already international, a 00
     * prefix, or national, which takes AppState.countryCallingCode. With countryCallingCode "+44",
     * the inputs "+44 (664) 12", "0044 664 12" and "0664 12" all give "+4466412".
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        String digits = phoneNumber;
        try {
            if (phoneNumber.startsWith("+")) {
                return "+" + phoneNumber.replaceAll("\\D+", "");
            } else {
                digits = phoneNumber.replaceAll("\\D+", "");
                if (digits.startsWith("00")) {
                    // replace the international 00 prefix with +
                    String normalizedPhoneNumber = "+" + digits.substring(2);
                    return normalizedPhoneNumber;
                } else {
                    // The national case depends on AppState.countryCallingCode having been set
                    // before this call.
                    String countryCode = AppState.countryCallingCode;
                    return prependCountryCode(digits, countryCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.log(Log.ERROR, "phoneNumber", phoneNumber);
            Crashlytics.log(Log.ERROR, "countryCallingCode", AppState.countryCallingCode);
            Crashlytics.logException(e);
        }

        return digits;
    }

    /**
     * Drops exactly one leading trunk zero before prefixing: "0664" with "+44" gives "+44664", and
     * "664" gives the same.
     */
    private static String prependCountryCode(String phoneNumber, String countryCallingCode) {
        if(phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1);
            return countryCallingCode + phoneNumber;
        } else {
            return countryCallingCode + phoneNumber;
        }
    }

    /**
     * Upper-cases the SIM's ISO country before looking it up in CountryCodes.codes, then prefixes
     * "+". Returns null when there is no SIM country, when it is empty, or when the map has no
     * non-empty entry for it.
     */
    public static String getCountryCallingCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String pn = tm.getSimCountryIso();

        if(pn != null) {
            if (!pn.equals("")) {
                pn = pn.toUpperCase();

                pn = CountryCodes.codes.get(pn);
                if (pn != null) {
                    if (!pn.equals("")) {
                        return "+" + pn;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads the same SIM ISO as getCountryCallingCode and upper-cases it; a null or empty value is
     * returned unchanged.
     */
    public static String getSimCountryIso2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = tm.getSimCountryIso();

        if(countryIso != null) {
            if (!countryIso.equals("")) {
                countryIso = countryIso.toUpperCase();
            }
        }

        return countryIso;
    }

    /**
     * Rebuilds contactStore from the database, then persists, marks the state initialized and
     * broadcasts. The database is closed before the broadcast.
     */
    public static void syncContactsToDatabase(Context context) {
        AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        // Reads every stored Contact row with a non-empty number. prepare is called on each row
        // before it goes into contactStore under its stored phone_number_hash.
        nl.qbusict.cupboard.QueryResultIterable<Contact> query = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).query(Contact.class).withSelection("number <> ?", "").query();
        for (Contact contact : query) {
            contact.prepare();

            // The user's own number, AppState.phoneNumber, is never put into the store.
            if(!contact.number.equals(AppState.phoneNumber)) {
                AppState.contactStore.addContact(contact.phone_number_hash, contact);
            }
        }
        query.close();

        // The sample contact is added after the rows, so every rebuild includes it, and the store
        // is sorted once after all additions. AppState is marked initialized before the broadcast,
        // so receivers already see that state.
        AppState.contactStore.addContact(sampleContact.phone_number_hash, sampleContact);
        AppState.contactStore.sortContacts();
        AppState.setInitialized(true);
        db.close();

        broadcastContactsUpdate();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process registered for the
     * exact "update-contacts" action get it; the intent has no extras, so receivers must re-read
     * AppState.
     */
    public static void broadcastContactsUpdate() {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("update-contacts");

        android.support.v4.content.LocalBroadcastManager.getInstance(AppState.INSTANCE.getContext()).sendBroadcast(intent);
    }

    /**
     * The contact reading runs off the UI thread, and callback.onComplete fires on the UI thread
     * when it finishes.
     */
    public static void loadContacts(ResultCallback callback) {
        LoadContactsTask task = new LoadContactsTask(callback);
        task.execute((Void[])null);
    }

    /**
     * Copies each contact's number in list order into an array of the same size; an empty list
     * gives an empty array.
     */
    public static CharSequence[] toNumberSequences(List<Contact> contacts) {
        CharSequence[] numbers = new CharSequence[contacts.size()];
        int i = 0;
        for (Contact contact : contacts) {
            numbers[i] = contact.number;
            i++;
        }
        return numbers;
    }

    /**
     * Id 1 is the only id ContactLoaderCallbacks.onCreateLoader builds a loader for. restartLoader
     * drops any earlier loader with that id, so each call queries dataUri again, and the callbacks
     * destroy the loader after delivery.
     */
    public static void startContactsLoader(android.support.v4.app.FragmentActivity activity, Uri dataUri, ContactSyncListener listener) {
        ContactLoaderCallbacks callbacks = new ContactLoaderCallbacks(activity, dataUri, listener);
        activity.getSupportLoaderManager().restartLoader(1, null, callbacks);
    }

    /**
     * Reads only the contact at the cursor's first row. It keys each of its numbers by HMAC into
     * contactsByHash and returns those with no saved contact. The cursor is closed on both the
     * return and the throw path.
     */
    static List<Contact> readContacts(Cursor cursor) {
        ContentResolver resolver = AppState.INSTANCE.getContext().getContentResolver();
        // Only the cursor's first row is read; any further rows are ignored.
        cursor.moveToFirst();
        List<Contact> contacts = readContactNumbers(resolver, cursor);
        List<Contact> newContacts = new ArrayList<>();

        // Every number, new or not, is recorded in contactsByHash under its HMAC, which is the
        // same key getContactById looks up; only numbers with no saved contact go into the
        // returned list.
        for (Contact contact : contacts) {
            String id = HmacUtils.hmacSha256Default(contact.number);
            AppState.contactsByHash.put(id, contact);

            if (AppState.getContactById(id) == null) {
                newContacts.add(contact);
            }
        }

        // A contact with no numbers returns an empty list, while one whose numbers are all saved
        // throws. Example: numbers A (saved) and B (new) return [B]; A and B both saved throw
        // ContactException carrying A.
        if (contacts.size() > 0 && newContacts.size() == 0) {
            cursor.close();
            throw new ContactException(contacts.get(0));
        }

        cursor.close();
        return newContacts;
    }

    /**
     * Reads the profile row's name, photo and id, then returns a "me" contact with the first
     * non-empty phone number, normalized. If there is no such number it still returns a contact,
     * with an empty number.
     */
    private static Contact readProfileContact(ContentResolver resolver, Cursor cursor) {
        String name = getDisplayName(cursor);
        Uri photoUri = getPhotoUri(cursor);
        String contactId = getContactId(cursor);

        Cursor pCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        try {
            while (pCur.moveToNext()) {
                String number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (number != null && !number.isEmpty()) {
                    number = normalizePhoneNumber(number);
                    return new Contact.Builder()
                            .getMe(number, name)
                            .setId(contactId)
                            .setPhotoUri(photoUri)
                            .build();
                }
            }
        } finally {
            // finally also closes the phone cursor on the early return inside the loop.
            pCur.close();
        }

        return new Contact.Builder().getMe("", name)
                .setId(contactId).setPhotoUri(photoUri).build();
    }

    /**
     * Needs a cursor already on a contact row. Queries the Phone table for that contact's id and
     * builds one normal Contact per non-empty number, all sharing name, id and photo; two rows
     * that normalize to the same number give two entries.
     */
    static List<Contact> readContactNumbers(ContentResolver resolver, Cursor cursor) {
        List<Contact> contacts = new ArrayList<>();
        String name = getDisplayName(cursor);
        Uri photoUri = getPhotoUri(cursor);
        String contactId = getContactId(cursor);

        Cursor pCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        try {
            while (pCur.moveToNext()) {
                String number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (number != null && !number.isEmpty()) {
                    number = normalizePhoneNumber(number);
                    Contact contact = new Contact.Builder().getNormal(number, name)
                            .setId(contactId).setPhotoUri(photoUri).build();

                    contacts.add(contact);
                }
            }
        } finally {
            pCur.close();
        }

        return contacts;
    }

    /**
     * Any failure in the read is printed, and an empty id is returned instead of the exception
     * being propagated.
     */
    private static String getContactId(Cursor cursor) {
        String contactId = "";

        try {
            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactId;
    }

    /**
     * Returns null when the photo column is missing, when its value is null, or when the read
     * fails.
     */
    private static Uri getPhotoUri(Cursor cursor) {
        Uri photoUri = null;

        try {
            String photoUriStr = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI));
            if (photoUriStr != null) {
                photoUri = Uri.parse(photoUriStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoUri;
    }

    /**
     * Returns "" when the name column is missing or the read fails; a null stored name comes back
     * as null.
     */
    private static String getDisplayName(Cursor cursor) {
        String name = "";

        try {
            name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void loadOwnProfile(ContentResolver resolver) {
        // The Profile URI exists only from API level 14, so older devices skip the read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Cursor cursor = resolver.query(
                    ContactsContract.Profile.CONTENT_URI, null, null, null, null);
            int count = cursor.getCount();
            try {
                if (cursor.moveToFirst()) {
                    int position = cursor.getPosition();

                    // Only a single profile row is used, so with zero or several rows no
                    // preference is changed.
                    if (count == 1 && position == 0) {
                        Contact contact = readProfileContact(resolver, cursor);
                        if (contact != null) {
                            UserPreferences.getInstance(AppState.INSTANCE.getContext()).setDisplayNameIfEmpty(contact.name);
                            UserPreferences.getInstance(AppState.INSTANCE.getContext()).setUserPictureIfEmpty(contact.photo_uri_string);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * A null list does nothing. Each user is merged into contactStore and the table, then the
     * store is sorted once, AppState is marked registered and listeners are notified. The database
     * is closed in finally even if a save throws, but the sort and broadcast are then skipped.
     */
    public static void saveRegisteredUsers(ArrayList<RegisteredUser> registeredUsers, Context context) {
        if (registeredUsers != null) {
            AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            try {
                for (RegisteredUser registeredUser : registeredUsers) {
                    saveRegisteredUser(db, registeredUser);
                }

                AppState.contactStore.sortContacts();
                AppState.setRegistered(true);
                broadcastContactsUpdate();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Sets the flag in memory, then overwrites the stored row with the same phone_number_hash;
     * when no row has that hash the update changes nothing.
     */
    public static void saveRegisteredContact(Context context, Contact contact) {
        AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        contact.registered = true;
        updateContactRow(db, contact);
        db.close();
    }

    /**
     * Looks up the user's hash in contactStore. A saved contact gets last_active and registered
     * set and its row rewritten. Otherwise the device contact for that hash is taken from
     * contactsByHash and given last_active. Unless it is the user's own number, it is rehashed
     * from its number and added to the store and the table.
     */
    private static void saveRegisteredUser(SQLiteDatabase db, RegisteredUser registeredUser) {
        Contact contact = (Contact) AppState.contactStore.get(registeredUser.getPhone_number_hash());

        if (null == contact) {
            try {
                final Contact tmpContact = AppState.contactsByHash.get(registeredUser.getPhone_number_hash());

                tmpContact.last_active = registeredUser.getLastActive();
                if (!tmpContact.number.equals(AppState.phoneNumber)) {
                    tmpContact.phone_number_hash = HmacUtils.hmacSha256Default(tmpContact.number);
                    AppState.contactStore.addContact(tmpContact.phone_number_hash, tmpContact);
                    try {
                        // An insert failure is only logged; the contact stays in contactStore in
                        // memory.
                        nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).put(tmpContact);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }catch (ServiceUnavailableException e) {
                Crashlytics.logException(e);
            }

        } else {
            contact.last_active = registeredUser.getLastActive();
            contact.registered = true;
            updateContactRow(db, contact);
        }
    }

    /**
     * Returns the new row id, or -1 when the contact is already in contactStore, is the user's own
     * number, or the insert fails. A missing phone_number_hash is filled from the number first.
     * New contacts are marked unregistered and added to contactStore before the insert, so they
     * stay in memory if it fails; nothing is sorted or broadcast here.
     */
    public static long insertContactIfNew(Context context, Contact newContact) {
        if(newContact.phone_number_hash == null) {
            newContact.phone_number_hash = HmacUtils.hmacSha256Default(newContact.number);
        }
        Contact savedContact = (Contact) AppState.contactStore.get(newContact.phone_number_hash);

        if(savedContact == null) {
            try {
                if (!newContact.number.equals(AppState.phoneNumber)) {
                    newContact.registered = false;

                    AppState.contactStore.addContact(newContact.phone_number_hash, newContact);
                    SQLiteDatabase db = null;
                    try {
                        AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
                        db = helper.getWritableDatabase();
                        long rowID = nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).put(newContact);
                        return rowID;

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (db != null) db.close();
                    }
                }
            }catch (ServiceUnavailableException e) {
                Crashlytics.logException(e);
            }
        }

        return -1;
    }

    /**
     * Shows the photo when one loads, otherwise initials on the contact's colour. initial must be
     * non-null. A null contact or avatarView leaves the views untouched.
     */
    public static void bindContactAvatar(Contact contact, ImageView avatarView, TextView initial) {
        if (contact == null || avatarView == null) {
            Log.d("ContactUtil", "contact or imageview == null");
            return;
        }

        final Uri photoUri = contact.photoUri;
        if (photoUri == null) {
            avatarView.setImageDrawable(null);
            bindInitialsAvatar(contact, avatarView, initial);
        } else {
            avatarView.setImageURI(photoUri);

            // setImageURI leaves no drawable when the URI cannot be loaded, so the initials avatar
            // is the fallback. When the photo shows, the initial text is cleared and a
            // RoundedImageView gets a border in the contact's colour.
            if (avatarView.getDrawable() == null) {
                bindInitialsAvatar(contact, avatarView, initial);
            } else {
                initial.setText("");

                if (avatarView instanceof RoundedImageView) {
                    ((RoundedImageView) avatarView).setBorderColor(ContactUtil.avatarColorFor(contact));
                }
            }
        }
    }

    /**
     * Puts the initials, or the number, into the TextView and fills the image with a flat
     * ColorDrawable in the contact's avatar colour.
     */
    private static void bindInitialsAvatar(Contact contact, ImageView avatarView, TextView initial) {
        initial.setText(avatarTextOf(contact));
        avatarView.setImageDrawable(new ColorDrawable(ContactUtil.avatarColorFor(contact)));
    }

    /**
     * Examples: null or "" give "-"; "   " trims to empty and gives "?"; a one-word name starting
     * with "+", such as "+4466412", gives "?"; "anna" gives "A"; "anna maria smith" gives "AS"
     * from the first and last words. Runs of spaces inside a name create empty middle tokens,
     * which are never read.
     */
    public static String initialsOf(String name) {
        String avatarText = "-";
        if(name != null){
            if(!name.isEmpty()) {
                name = name.trim();
                String[] splitName = name.split(" ");
                if(splitName.length < 2) {
                    if(name.startsWith("+")) {
                        avatarText = "?";
                    } else {
                        if(name.length() < 1) {
                            avatarText = "?";
                        } else {
                            avatarText = String.valueOf(name.charAt(0)).toUpperCase();
                        }
                    }
                } else {
                    avatarText = String.valueOf(splitName[0].charAt(0))
                            + String.valueOf(splitName[splitName.length - 1].charAt(0));
                    avatarText = avatarText.toUpperCase();
                }
            }
        }

        return avatarText;
    }

    /**
     * A non-empty name gives its initials; a null or empty name falls back to the number itself,
     * which may be a long string or null.
     */
    public static String avatarTextOf(Contact contact) {
        String avatarText = "";

        if(contact.name != null) {
            if(!contact.name.isEmpty()) {
                avatarText = ContactUtil.initialsOf(contact.name);
            } else  {
                avatarText = contact.number;
            }
        }else {
            avatarText = contact.number;
        }

        return avatarText;
    }

    /**
     * Picks the palette entry from the number's second-to-last character, which must be a digit or
     * parseInt throws NumberFormatException. Example: "+4466412" gives '1' and avatarColors[1]. A
     * number that is null or shorter than two characters uses entry 0.
     */
    public static int avatarColorFor(Contact contact) {
        if (contact.number != null && contact.number.length() >= 2) {
            return ColorPalette.avatarColor(Integer.parseInt(
                    contact.number.substring(contact.number.length()-2, contact.number.length() - 1)
            ));
        } else {
            return ColorPalette.avatarColor(0);
        }
    }

    /**
     * Uses the same digit as avatarColorFor, so a contact's accent is the faded twin of its avatar
     * colour.
     */
    public static int avatarAccentFor(Contact contact) {
        if (contact.number != null && contact.number.length() >= 2) {
            return ColorPalette.avatarColorFaded(Integer.parseInt(
                    contact.number.substring(contact.number.length()-2, contact.number.length() - 1)
            ));
        } else {
            return ColorPalette.avatarColor(0);
        }
    }

    /**
     * Converts the whole entity to column values and updates every row whose phone_number_hash
     * matches the contact's.
     */
    private static void updateContactRow(SQLiteDatabase db, Contact contact) {
        ContentValues cv = nl.qbusict.cupboard.CupboardFactory.cupboard().withEntity(Contact.class).toContentValues(contact);
        nl.qbusict.cupboard.CupboardFactory.cupboard().withDatabase(db).update(Contact.class, cv, "phone_number_hash = ?", contact.phone_number_hash);
    }
}
