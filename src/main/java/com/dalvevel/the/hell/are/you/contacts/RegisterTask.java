/*
 * Registers the device for GCM on a background thread, hands the id to AppState.callClient as the
 * push token and stores it through GcmRegistration, then calls the listener back on the main
 * thread.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.sync.ResultCallback;

import java.io.IOException;

class RegisterTask extends AsyncTask {

	ResultCallback listener;
	
	public RegisterTask(ResultCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Without a connected AppState.callClient the id could not be sent, so nothing is registered or
		// stored, and "fail" is returned.
		if (AppState.callClient == null || !AppState.callClient.isInitialized()) {
			Log.e("GcmUtil", "registerInBackground failed");
			return "fail";
		}
		
		String msg = "";
		try {
			if (GcmRegistration.gcm == null) {
				GcmRegistration.gcm = GoogleCloudMessaging.getInstance(AppState.INSTANCE.getContext());
			}
			
			// register blocks on the network; an IOException here, or from getBytes, whose
			// UnsupportedEncodingException is an IOException, leaves nothing stored and only
			// reports the error.
			String regid = GcmRegistration.gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Device registered, registration ID=" + regid;

			Log.i("GcmUtil", "registerInBackground succeeded");
			
			AppState.callClient.setPushToken(regid.getBytes("UTF-8"));

			// persist the regID
            GcmRegistration.storeRegistrationId(regid);
        } catch (IOException ex) {
		    msg = "Error :" + ex.getMessage();
			Crashlytics.logException(ex);
			Log.e("GcmUtil", "registerInBackground IOException");
		}
		return msg;
	}
	
	@Override
	protected void onPostExecute(Object msg) {
		// onComplete runs whatever the outcome, including the "fail" case, since the result is not
		// checked.
		super.onPostExecute(msg);
		listener.onComplete();
	}
	

}
