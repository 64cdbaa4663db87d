/*
 * Checks that Google Play services can be used before an activity continues, showing the system's
 * fix-up dialog for recoverable problems, or a toast and closing the activity otherwise.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dalvevel.the.hell.are.you.R;

public class PlayServicesUtil {

	/**
	 * Returns true so the caller can proceed when activity is null, which is reported, or on an
	 * emulator, skipping the check; false means a dialog or finish has already been triggered.
	 */
	public static boolean checkPlayServices(Activity activity) {
        if (activity == null) {
            Crashlytics.logException(new RuntimeException("checkPlayServices with Activity=null called"));
            return true;
        }

        if (MapUtil.isEmulator()) {
            return true;
        }

		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				showErrorDialog(resultCode, activity);
			} else {
				Toast.makeText(activity, activity.getString(R.string.device_not_supported), Toast.LENGTH_LONG).show();
				activity.finish();
			}
        	return false;
        }
        return true;
	}
	
	public static void showErrorDialog(int code, Activity activity) {
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
				code, activity,
                1001);
        errorDialog.show();
    }
	
}
