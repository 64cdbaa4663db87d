/*
 * Reads and writes the user's own identity and settings in the default SharedPreferences: display
 * name, picture, phone numbers, country code, user id and flags. Instances hold no state; every
 * method goes through one static SharedPreferences that getInstance or initCache sets, and the
 * private constructor makes getInstance the only way to obtain an instance. initCache copies
 * stored values into AppState fields that are still null.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.models.Contact.Builder;

public class UserPreferences {

	private static SharedPreferences preferences;

    /**
     * Expose the key strings that the matching methods below read and write, so other code can
     * address the same entries.
     */
    public static String keyFullPhoneNumber() {
        return "user_full_phone_number";
    }

    public static String keyDisplayName() {
        return "display_name";
    }

    public static String keyRingtone() {
        return "ringtone";
    }

    public static boolean initialized = false;

	private UserPreferences() {
	}

	/**
	 * Each call builds a new instance and rebinds the shared static field; instances are
	 * interchangeable because they all read that field.
	 */
	public static UserPreferences getInstance(Context context) {
        final UserPreferences p = new UserPreferences();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return p;
	}


	/**
	 * Writes only when nothing or an empty string is stored, so the first non-empty value is kept
	 * and later calls change nothing; setUserPictureIfEmpty follows the same rule.
	 */
	public void setDisplayNameIfEmpty(String displayName) {
		String key = "display_name";

		String value = preferences.getString(key, "");
		if (value.equals("")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, displayName);
			editor.apply();
		}
	}

	public void setUserPictureIfEmpty(String uri) {
		String key = "user_picture";

		String value = preferences.getString(key, "");
		if (value.equals("")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, uri);
			editor.apply();
		}
	}

	public String getDisplayName() {
		String key = "display_name";
        return preferences.getString(key, "Me");
	}
	
	public String getUserPicture() {
		String key = "user_picture";
        return preferences.getString(key, null);
	}



	public void setFullPhoneNumber(String phonenumber) {
        final String key = "user_full_phone_number";
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, phonenumber);
        editor.apply();
	}

	public String getFullPhoneNumber() {
		final String key = "user_full_phone_number";
        return preferences.getString(key, "");
	}

	/**
	 * This switch and the vibrate switch below default to on until a value is stored.
	 */
	public boolean isAutoSpeakerSelect() {
		final String key = "auto_speaker_select";
		return preferences.getBoolean(key, true);
	}

	public boolean isVibrateEnabled() {
		final String key = "vibrate";
		return preferences.getBoolean(key, true);
	}



	public void setCountryCallingCode(String countryCallingCode) {
		final String key = "user_country_calling_code";

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, countryCallingCode);
		editor.apply();
	}

	public String getCountryCallingCode() {
		final String key = "user_country_calling_code";
		return preferences.getString(key, "");
	}

    /**
     * apply writes asynchronously; resetPreferences does the same clear with a blocking commit and
     * skips a null preferences field.
     */
    public void clearPreferences() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }



	/**
	 * Fills only AppState fields that are still null, so values already set during this run win;
	 * missing keys yield empty strings, which are not null, so a second call changes nothing. Both
	 * fullPhoneNumber and phoneNumber come from the user_full_phone_number entry.
	 */
	public static void initCache() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(AppState.INSTANCE.getContext());
		}

        final UserPreferences p = getInstance(AppState.INSTANCE.getContext());

		if (AppState.fullPhoneNumber == null) {
			AppState.fullPhoneNumber = p.getFullPhoneNumber();
		}
	
		if (AppState.countryCallingCode == null) {
			AppState.countryCallingCode = p.getCountryCallingCode();
		}

		if (AppState.phoneNumber == null) {
			AppState.phoneNumber = p.getFullPhoneNumber();
		}

		if (AppState.userId == null) {
			AppState.userId = p.getUserId();
		}
	}


	public Contact buildMeContact() {
		String fullPhoneNumber = getFullPhoneNumber();
		String displayName = getDisplayName();
		String pictureUri = getUserPicture();

		Contact contact = new Builder()
				.getMe(fullPhoneNumber, displayName)
				.setPhotoUriString(pictureUri)
				.build();

		return contact;
	}

	public void setPhoneNumber(String phoneNumber) {
		preferences.edit().putString("user_phone_nubmer", phoneNumber).apply();
	}

	public String getPhoneNumber() {
		return preferences.getString("user_phone_nubmer", "");
	}
	


	public void setUserId(String userId) {
		preferences.edit().putString("user_id", userId).apply();
	}
	
	public String getUserId() {
		return preferences.getString("user_id", "");
	}



    public void resetPreferences() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
    }

    public boolean isMetricDistanceUnit() {
        // A stored choice wins; without one the unit follows UnitSystem.getDefault.
        boolean defaultMetric = UnitSystem.getDefault() == UnitSystem.METRIC;
        return preferences.getBoolean("distance_unit", defaultMetric);
    }

    /**
     * Returns the stored count before incrementing: the first call gives 0 and leaves 1 stored,
     * the next gives 1.
     */
    public int nextSampleCallCounter() {
        final String key = "sample_call_counter";
        int c = preferences.getInt(key, 0);
        preferences.edit().putInt(key, c + 1).apply();
        return c;
    }

}
