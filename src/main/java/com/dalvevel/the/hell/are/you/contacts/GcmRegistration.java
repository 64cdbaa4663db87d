package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalvevel.the.hell.are.you.RootActivity;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.sync.ResultCallback;

public class GcmRegistration {

	/** 
	 * Checks if the gcm registration id was stored in shared preferences,
	 * and if was created with the current app version.
	 * @param context
	 * @return the gcm registration id or an empty string.
	 */
	public static String getRegistrationId(Context context) {
		// An empty result tells the caller to register again. A stored id only counts if it was
		// saved under the versionCode of the running app.
		final SharedPreferences prefs = getPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			Log.i("GcmUtil", "Registration not found.");
			return "";
		}
		// Check if app was updated
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersionCode(context);
		// A missing version reads as Integer.MIN_VALUE, which differs from the current code. So an
		// id saved without a version is also rejected.
		if (registeredVersion != currentVersion) {
			Log.i("GcmUtil", "App version changed.");
			return "";
		}
		return registrationId;
	}
	
	/**
	 * Reads and writes both go through here, so they share one private file named after
	 * RootActivity.
	 */
	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				RootActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Gets the current app version.
	 *
	 * @return the app version code.
	 * If failed throws {@link RuntimeException}.
	 */
	private static int getAppVersionCode(Context context) {
		// Both failures are rethrown unchecked, so a caller that cannot resolve its own package
		// fails instead of getting a value.
		try {
			PackageInfo packageInfo = context.getPackageManager()
			        .getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		} catch (NullPointerException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	/**
	 * Registers the app with GCM servers asynchronously.
	 * <p>
	 * Stores the registration id, and the app versionCode in the application's
	 * shared preferences. 
	 * Runs async.
	 */
	public static void register(ResultCallback listener) {
		// Returns at once. The listener runs on the UI thread after the background step, whether
		// it succeeded or not.
		new RegisterTask(listener).execute(null, null, null);
	}
	
	static void storeRegistrationId(String regId) {
		final Context context = AppState.INSTANCE.getContext();
		final SharedPreferences prefs = getPreferences(context);
		// The version is stored with the id so getRegistrationId drops the id after an app update.
		int appVersion = getAppVersionCode(context);
		Log.i("GcmUtil", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// apply() writes to disk in the background, but later reads in this process already see
		// the new values.
		editor.apply();
	}
	
	/**
	 * Created lazily by RegisterTask on first use and reused afterwards.
	 */
	static GoogleCloudMessaging gcm;
	
}
