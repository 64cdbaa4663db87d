/*
 * Base for call screens. It reads the app-wide unit preference on create, binds to the current
 * call on start, runs a device feedback controller between resume and pause, and keeps the host
 * activity as a UriCallback while attached. Subclasses must assign controller, for example from
 * createCallController, before onResume, since resume and pause use it without a null check. They
 * add their own CallListener and pass the call to detachCall to unhook it. executeRequest sends
 * network requests through the host activity's spice manager when there is one.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.call.CallInfo;
import com.dalvevel.the.hell.are.you.call.CallListener;
import com.dalvevel.the.hell.are.you.call.CallStatus;
import com.dalvevel.the.hell.are.you.call.PlayerProvider;
import com.dalvevel.the.hell.are.you.contacts.DeviceFeedbackController;
import com.dalvevel.the.hell.are.you.contacts.UriCallback;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;

public class BaseCallFragment extends Fragment  {

    com.squareup.otto.Bus bus;

    @SuppressWarnings("deprecation")
    protected void clearWindowFlags() {
        final Activity activity = getActivity();
        if(activity != null) {
            final Window window = activity.getWindow();
            // All three flags go in one call; together they let the window show over the keyguard
            // and turn the screen on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                              WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                              WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            // Without an activity there is no window to clear; the exception is passed to the
            // crash reporter, not thrown.
            Crashlytics.logException(new RuntimeException("activity is null when finishing call"));
        }
    }

    // this will detach the listener from the call
    protected void detachCall(CallInfo call) {
        // A call that has not ended is still detached; the mismatch is only logged.
        if (call != null && call.getStatus() != CallStatus.ENDED) {
            Log.w("BaseCallFragment", "should call be ended?");
        }

        if (call != null && callListener != null) {
            call.removeListener(callListener);
        }

        // Cleared even when call is null, so a later detach never removes a stale listener.
        callListener = null;
    }

    protected Context appContext;
    protected UserPreferences settings;
    protected boolean metricDistance = true;
    protected CallListener callListener;
    protected DeviceFeedbackController controller;
    protected PlayerProvider callClient;
    protected CallInfo call;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = AppState.INSTANCE.getContext();

        settings = UserPreferences.getInstance(appContext);
        metricDistance = settings.isMetricDistanceUnit();
    }

    @Override
    public void onStart() {
        super.onStart();

        //we should always have the call so throw an exception here
        if (call == null) {
            // Falls back to the app-wide current call. If none exists either, a warning goes to
            // the crash log and the fragment fails with a RuntimeException.
            call = AppState.INSTANCE.currentCall;
            if (call == null) {
                Crashlytics.log(Log.WARN, "BaseCallFragment", "call == null");
                throw new RuntimeException("Call is null in call fragment");
            }
        }
        bus = AppState.getBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // bus is set only between onStart and onStop; any use outside that window sees
        // null.
        bus = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws NullPointerException if no controller was assigned before resuming.
        controller.startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.stopListening();
    }

    protected UriCallback listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement UriCallback fails here; the rethrown exception names
            // the activity.
            listener = (UriCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("BaseCallFragment", "onDetach()");
        listener = null;
    }

    protected void executeRequest(SpiceRequest request, RequestListener listener) {
        SpiceActivity activity = (SpiceActivity)getActivity();
        // With no activity attached, a new SpiceManager is built in place of the activity's own
        // one.
        SpiceManager manager = activity != null
                ? activity.getSpiceManager()
                : new SpiceManager(GsonGoogleHttpClientSpiceService.class);

        // Passes "json" as the cache key and 1 ms as the cache expiry duration.
        manager.execute(request, "json", 1L, listener);
    }

    protected DeviceFeedbackController createCallController(PlayerProvider callClient) {
        // onCreate normally sets settings; this covers a controller built before that, using the
        // activity as context.
        if(settings == null)
            settings = UserPreferences.getInstance(getActivity());
        // Speaker and vibrate preferences are read once here; later changes do not reach this
        // controller.
        return new DeviceFeedbackController(getActivity(), callClient, settings.isAutoSpeakerSelect(), settings.isVibrateEnabled());
    }

}
