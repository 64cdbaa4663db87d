/*
 * Drives the in-call screen: it binds to the current call from AppState, shows both parties on a
 * map, and keeps exchanging this device's location with the server while the call lasts. onCreate
 * resolves the call and contacts, hashes this account's number, starts the audio controller,
 * builds the Google API client and sends a first location request. onCreateView and onViewCreated
 * wire views and listeners, and the map arrives later through MapReadyListener. Fixes flow from
 * the fused provider into myLocation through onConnected or onLocationChanged, go to the server
 * through sendMakeCallUpdate, and are drawn by updateMapOverlays, which does nothing until
 * googleMap is set. Helper listeners in this package read and write package-private fields such as
 * googleMap, muted and zoomToMeOnMapReady directly, and teardown runs through finishCall and
 * onDestroy.
 */
package com.dalvevel.the.hell.are.you;

import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvevel.the.hell.are.you.exceptions.AccountException;
import com.dalvevel.the.hell.are.you.call.CallInfo;
import com.dalvevel.the.hell.are.you.call.CallStatus;
import com.dalvevel.the.hell.are.you.call.ConfigLoader;
import com.dalvevel.the.hell.are.you.call.PushMessage;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;
import com.dalvevel.the.hell.are.you.contacts.MessageToast;
import com.dalvevel.the.hell.are.you.contacts.NotificationUtil;
import com.dalvevel.the.hell.are.you.contacts.PlayServicesUtil;
import com.dalvevel.the.hell.are.you.contacts.RobotoStyler;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.sync.AcceptCallBuilder;
import com.dalvevel.the.hell.are.you.sync.EndCallBuilder;
import com.dalvevel.the.hell.are.you.sync.GetAndSetLocationBuilder;
import com.dalvevel.the.hell.are.you.sync.InitCallBuilder;
import com.dalvevel.the.hell.are.you.sync.WakeUpBuilder;
import com.dalvevel.the.hell.are.you.ui.TintedImageView;

import java.util.List;
import java.util.Timer;

/**
 * Controller of the call UI. Displays a map with the location of the current device and the
 * location of the user you're talking.
 *
 */
public class CallScreenFragment extends BaseCallFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static final Uri RELAY_URI = Uri.parse("http://relay.to.callscreen");
    /**
     * Query parameter key under which buildFragmentUri stores the phone number hash.
     */
    public static String EXTRA_PHONE_NUMBER = "PHONE_NUMBER";
    /**
     * Shared log tag for this fragment and for the request and click listeners that work with it.
     */
    static final String LOG_TAG = "CallFragment";
    private MarkerOptions friendMarkerOptions;
    private MarkerOptions myMarkerOptions;
    private CircleOptions friendCircleOptions;
    TextView infoOverlay;
    private Button hangupButton;
    private Contact friendContact;
    private Contact myContact;
    TextView callStatusView;
    private TextView distanceView;
    private TextView infoCrouton;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private View hangupOverlay;
    private Marker friendMarker;
    private Circle myCircle;
    Marker myMarker;
    /**
     * Starts as LocationUtil's initial location until a real fix arrives; updateMapOverlays draws
     * a marker only when LocationUtil.hasCoordinates accepts the location.
     */
    private Location myLocation = LocationUtil.createInitialLocation();
    GoogleMap googleMap;
    Location friendLocation = LocationUtil.createInitialLocation();
    private CircleOptions myCircleOptions;
    private Circle friendCircle;
    boolean friendLocationKnown = false;

    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;

    long connectedTime;
    /**
     * The timer and periodicTask are created in onResume only for an established call and
     * cancelled in onPause; otherwise both stay null, which is why onPause checks them.
     */
    Timer timer;
    CallTimerTask periodicTask;
    /**
     * Set by zoomToMe when the map is not ready yet; MapReadyListener checks it and repeats the
     * zoom once googleMap exists.
     */
    boolean zoomToMeOnMapReady = false;
    /**
     * Starts at -1; finishCall posts this id on the bus as an EntityId.
     */
    long pendingEventId = -1;
    /**
     * Flipped by MicToggleClickListener together with controller.mute and controller.unmute.
     */
    boolean muted = false;
    /**
     * HMAC-SHA256 of this account's phone number, computed in onCreate and used as this side's
     * identity in the init, accept, location-update and end-call requests.
     */
    private String phoneHash;
    /**
     * Set by startLocationUpdates and cleared by stopLocationUpdates. onConnected uses it to
     * request the updates that were asked for while the client was still connecting.
     */
    private boolean locationUpdatesRequested;

    /**
     * String resource of the info message to show once the view exists, or -1 for none.
     */
    private int infoMessageResId = -1;

    /**
     * Binds the new fragment to AppState's current call and throws AccountException when there is
     * none, so a call must exist before this runs.
     */
    public static CallScreenFragment newInstance() {
        CallScreenFragment fragment = new CallScreenFragment();
        fragment.call = AppState.INSTANCE.currentCall;
        if (fragment.call == null) {
            throw new AccountException();
        }
        return fragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A fragment rebuilt by the system through its no-arg constructor has no call yet, so it
        // is looked up again here.
        if (call == null) call = AppState.INSTANCE.currentCall;

        // With no current call, ConfigLoader.createSampleCall supplies a call and a call-ended
        // message is shown.
        if (call == null) {
            call = ConfigLoader.createSampleCall();
            MessageToast.fromResource(R.string.call_ended).setView(infoOverlay).show();
        }

        String remoteNumber = call.getPhoneNumber();

        // The remote number is the lookup key into the contact store. An unknown number gets a
        // contact built from that number, so friendContact is non-null from here on.
        friendContact = AppState.INSTANCE.contactStore.getContactByHash(remoteNumber);

        if (friendContact == null) {
            friendContact = new Contact.Builder().getUnknown(remoteNumber).build();
        }

        // Prefers the number cached in AppState and falls back to the one in settings.
        String accountNumber = AppState.INSTANCE.phoneNumber;
        if (accountNumber == null) {
            accountNumber = settings.getFullPhoneNumber();
        }
        phoneHash = HmacUtils.hmacSha256Default(accountNumber);

        myContact = settings.buildMeContact();

        callClient = AppState.INSTANCE.callClient;
        // The controller plays on the voice-call audio stream, and a CallConnectionListener bound
        // to this fragment is registered on the call.
        controller = createCallController(callClient);
        controller.start(AudioManager.STREAM_VOICE_CALL, getActivity());
        callListener = new CallConnectionListener(this);

        call.addListener(callListener);

        locationRequest = LocationUtil.createLocationRequest();

        locationUpdatesRequested = false;
        // The client is only built here. connect() is issued later by startLocationUpdates from
        // onStart, and onConnected follows asynchronously.
        apiClient = new GoogleApiClient.Builder(AppState.INSTANCE.getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        if (apiClient == null) {
            infoMessageResId = R.string.no_location_service;
        }

        // Set the initial location of the call.
        if (call.isOutgoing()) {
            // The client is not connected yet, so fetchLastLocation returns LocationUtil's initial
            // location. An outgoing call sends it through the accept request, and an incoming call
            // sends it through the init request with this account as caller.
            sendCallLocation(fetchLastLocation());
        } else {
            sendLocationToServer(phoneHash, friendContact.number, fetchLastLocation());
        }
        NotificationUtil.showInCallNotification(getActivity(), friendContact.name);
        // Builds the marker and circle options that updateMapOverlays later mutates in place, so
        // this must run before any map update.
        updateMarkers();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call, container, false);

        // Both heights stay 0 below KitKat, where no padding or bottom sizing is applied.
        int statusBarHeight = 0;
        int navigationBarHeight = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Log.d(LOG_TAG, "container.tag = " +container.getTag());
            statusBarHeight = ViewUtils.getStatusBarHeight(this.getActivity(), false);
            navigationBarHeight = ViewUtils.getNavigationBarHeight(getActivity());
            // Pads the top of the layout by the status bar height so the content starts below it.
            view.setPadding(0, statusBarHeight, 0, 0);
        }

        TextView userView = (TextView) view.findViewById(R.id.remoteUser);
        RobotoStyler.applyRobotoThin(appContext, userView);
        if (friendContact != null) {
            userView.setText(friendContact.name);
        } else {
            userView.setText(call.getPhoneNumber());
        }

        // Set the height of the bottom container, based on the size of the navigation bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View bottomView = view.findViewById(R.id.bottom_view);
            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
            // The bottom view takes the navigation bar's height.
            layoutParams.height = navigationBarHeight;
            bottomView.setLayoutParams(layoutParams);
        }

        callStatusView = (TextView) view.findViewById(R.id.call_status);
        RobotoStyler.applyRobotoThin(appContext, callStatusView);

        distanceView = (TextView) view.findViewById(R.id.distance_between);
        RobotoStyler.applyRobotoThin(appContext, distanceView);

        hangupOverlay = view.findViewById(R.id.hangup_button_overlay);
        infoCrouton = (TextView) view.findViewById(R.id.info_crouton);

        infoOverlay = (TextView) view.findViewById(R.id.info_overlay);

        // Shows the message that onCreate stored while no view existed; the value -1 shows
        // nothing.
        showInfoResource(infoMessageResId);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map loads asynchronously, and googleMap stays null until MapReadyListener runs.
        setupMap();

        // zoom out to show both locations
        ZoomOutClickListener zoomOutClickListener = new ZoomOutClickListener(this);
        TintedImageView zoomOutImageView = (TintedImageView) view.findViewById(R.id.zoom_out);
        ImageView zoomOutButton = (ImageView) view.findViewById(R.id.button_zoom_out);
        // The button and its icon share one listener, so a tap on either one zooms out.
        zoomOutButton.setOnClickListener(zoomOutClickListener);
        zoomOutImageView.setOnClickListener(zoomOutClickListener);

        // toggle mic on pressed
        TintedImageView micImageView = (TintedImageView) view.findViewById(R.id.mute_mic);
        ImageView micButton = (ImageView) view.findViewById(R.id.button_mic);
        MicToggleClickListener micClickListener = new MicToggleClickListener(this, micImageView);
        micButton.setOnClickListener(micClickListener);
        micImageView.setOnClickListener(micClickListener);

        hangupButton = (Button) view.findViewById(R.id.hangup_button);
        // hangupClickListener is created with the field initializers, so it already exists when it
        // is attached here.
        hangupButton.setOnClickListener(hangupClickListener);
	}


    @Override
    public void onStart() {
        super.onStart();
        // Requests location updates each time the fragment becomes visible. The first call here
        // connects the API client.
        startLocationUpdates();
    }

    @Override
    public void onResume() {
		super.onResume();

        // The call can still be null here only if both the field and AppState lack one; in that
        // case the error is logged and no timer starts.
        if (call == null) {
            call = AppState.INSTANCE.currentCall;

            if (call == null) {
                Crashlytics.log(Log.ERROR, LOG_TAG, "mCall == null");
            }
        } else {
            // A sample contact whose call is still INITIATING has the call treated as a
            // ConfigLoader and told to ring.
            if (friendContact.isSampleContact && call.getStatus().equals(CallStatus.INITIATING)) {
                ((ConfigLoader) call).startRinging();
            }

            if (call.getStatus() == CallStatus.ESTABLISHED) {
                // Start periodic status updates using a call timer.
                timer = new Timer();
                periodicTask = new CallTimerTask(this);
                // Only an established call gets status updates: first run at once, then every 500
                // ms until onPause cancels the task and its timer.
                timer.schedule(periodicTask, 0, 500);
            }
        }

        // If any of the location providers are disabled, inform the user with an info text.
        if (!LocationUtil.isLocationEnabled(appContext)) {
            // Shows the info text and also opens the location settings dialog. showInfoResource
            // makes the crouton open location settings when tapped.
            showInfoResource(R.string.gps_or_network_disabled);
            LocationUtil.showLocationSettingsDialog(appContext);
        } else {
            hideInfoMessage();
        }
        // Proximity wake lock turns the screen off while the phone is held to the ear.
        powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // A new proximity wake lock is created on every resume and released in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, LOG_TAG);
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
	}

    @Override
	public void onPause() {
		super.onPause();

        // The timer exists only if the call was established at resume time.
        if (periodicTask != null) {
            periodicTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

        // onResume always runs before onPause, so wakeLock is set by this point.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
	}

    @Override
	public void onStop() {
        // Stops the audio controller before the base class stops; the controller is released later
        // in finishCall or onDestroy.
        controller.stop();
		super.onStop();
	}

    /**
     * Finish the call.
     */
    final void finishCall() {
        // Clears the window flags and releases the controller and the location client, then posts
        // pendingEventId on the bus. onDestroy repeats both releases.
        Log.d(LOG_TAG, "finish");
        clearWindowFlags();
        controller.release();
        releaseLocationClient();
        postCallEvent(pendingEventId);
    }


    /**
     * Removes updates and disconnects only when connected, but always drops the client afterwards.
     * Later calls therefore do nothing, and startLocationUpdates reports the missing location
     * service.
     */
    private void releaseLocationClient() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        apiClient = null;
    }

    private void showInfoResource(int messageResId) {
        // -1 means no message. Before onCreateView the crouton is null and the call does nothing,
        // which is why onCreate stores the id instead.
        if (messageResId != -1 && infoCrouton != null) {
            // Only the two location-related messages make the crouton open location settings when
            // tapped.
            if (messageResId == R.string.no_location_service
                    || messageResId == R.string.gps_or_network_disabled) {
                infoCrouton.setOnClickListener(new LocationSettingsClickListener(this));
            }

            infoCrouton.setVisibility(View.VISIBLE);
            infoCrouton.setText(messageResId);
        }
    }

    private void hideInfoMessage() {
        infoCrouton.setVisibility(View.GONE);
    }

    public void setupMap() {
        // Reuses the map fragment that the child fragment manager kept across recreation, and adds
        // a new one only when none is found.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapwhere);

        if (mapFragment == null) {
            android.support.v4.app.FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.mapwhere, mapFragment).commit();
        }

        mapFragment.getMapAsync(new MapReadyListener(this));
    }

    private void updateMarkers() {
        friendMarkerOptions = ViewUtils.createMarkerOptions(
                friendContact, friendLocation, getActivity());
        myMarkerOptions = ViewUtils.createMarkerOptions(
                myContact, myLocation, getActivity());
        myCircleOptions = ViewUtils.createCircleOptions(myLocation, myContact);
        friendCircleOptions = ViewUtils.createCircleOptions(friendLocation, friendContact);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        Log.d(LOG_TAG, "onDestroy()");
        // Repeats the releases done in finishCall, then detaches the call. appContext is cleared
        // last, and updateDistanceView checks it for null.
        controller.release();
        releaseLocationClient();
        detachCall(call);
        appContext = null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        distanceView.setVisibility(View.VISIBLE);
        Log.d(LOG_TAG, "onConnected (GooglePlayServicesClient)");

        // Repeats the request that startLocationUpdates made while the client was still
        // connecting; because the client is now connected, this second call registers the updates.
        if (locationUpdatesRequested) {
            startLocationUpdates();
        }
        myLocation = fetchLastLocation();

        // update the call
        sendMakeCallUpdate(myLocation);

        // only show the location if the location if accuracy is OK.
        if (myLocation.getAccuracy() != 0.0f && (myLocation.getLatitude() != 0 || myLocation.getLongitude() != 0)) {
            // Drawing and zooming happen only for a fix with non-zero accuracy whose coordinates
            // are not both 0.
            updateMapOverlays();
            zoomToMe();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Also clears the request flag, so a later onConnected does not restart updates by itself.
        stopLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.w(LOG_TAG, "onConnectionFailed");
        // Play services may offer a resolution activity, and its result returns to the activity
        // under request code 3001. Otherwise an error dialog for the error code is shown.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), 3001);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            PlayServicesUtil.showErrorDialog(connectionResult.getErrorCode(), getActivity());
        }
    }

    private void startLocationUpdates() {
        locationUpdatesRequested = true;
        if (apiClient == null) {
            showInfoResource(R.string.no_location_service);
        } else {
            hideInfoMessage();
            if (apiClient.isConnected()) {
                // Connected; while still connecting, connect() below does nothing and onConnected
                // requests the updates.
                if (PlayServicesUtil.checkPlayServices(getActivity())) {
                    Log.d(LOG_TAG, "startPeriodicLocationUpdates");
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                } else {
                    logPeriodicFetches();
                }
            } else {
                apiClient.connect();
            }
        }
    }

    private void logPeriodicFetches() {
        Log.d(LOG_TAG, "startPeriodicLocationFetches");
    }

    final void stopLocationUpdates() {
        Log.d(LOG_TAG, "stopPeriodicLocationUpdates");
        locationUpdatesRequested = false;
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Never returns null and also stores its result in myLocation. Without a connection or a
     * cached fix, the result is LocationUtil's initial location.
     */
    private Location fetchLastLocation() {
        Location location;
        if (apiClient != null && apiClient.isConnected()) {
            location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location == null) {
                location = LocationUtil.createInitialLocation();
            }
        } else {
            location = LocationUtil.createInitialLocation();
        }
        myLocation = location;
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(LOG_TAG, "onLocationChanged");
        // Each fix is sent to the server first and then redrawn on the map.
        myLocation = location;
        sendMakeCallUpdate(location);
        updateMapOverlays();
    }


    final void zoomToFriend() {
        if (googleMap != null) {
            // Every single-point zoom in this class uses zoom level 17.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.toLatLng(friendLocation), 17f));
            MessageToast.fromResource(R.string.info_friends_position).setView(infoOverlay).setLongDuration().show();
        }
    }

    final void zoomToMe() {
        // With no map yet, the zoom is deferred to MapReadyListener through zoomToMeOnMapReady.
        if (googleMap == null) {
            zoomToMeOnMapReady = true;
        } else {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.toLatLng(myLocation), 17f));
            MessageToast.fromResource(R.string.info_your_position).setView(infoOverlay).setLongDuration().show();
        }
    }

    /**
     * Used by the zoom-out button when friendLocation has no coordinates yet.
     */
    final void zoomToMeWhenFriendMissing() {
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.toLatLng(myLocation), 17f));
            MessageToast.fromResource(R.string.location_friend_missing).setView(infoOverlay).show();
        }
    }

    final void zoomToBothLocations() {
        if (googleMap != null) {
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(LocationUtil.toLatLng(myLocation))
                    .include(LocationUtil.toLatLng(friendLocation))
                    .build();
            // The 120 is the pixel padding kept around the two points, applied inside the map
            // padding that MapReadyListener sets.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
            MessageToast.fromResource(R.string.info_bounds).setLongDuration().setView(infoOverlay).show();
        }
    }

    void sendEndCallRequest(CallInfo callToEnd) {
        // An ended call sends nothing. For an outgoing call the friend's hash goes in the first
        // slot and this account's hash in the second; an incoming call swaps them.
        if (!callToEnd.isEnded()) {
            EndCallBuilder builder;
            if (callToEnd.isOutgoing()) {
                builder = new EndCallBuilder().setCallerAndCallee(friendContact.phone_number_hash, phoneHash);
            } else {
                builder = new EndCallBuilder().setCallerAndCallee(phoneHash, friendContact.phone_number_hash);
            }

            executeRequest(builder.getRequest(), new CallEndRequestListener(this));
        }
    }

    private void sendLocationToServer(String caller, String callee, Location location) {
        if (!call.isEnded()) {
            // The callee arrives as a raw number and is hashed here, while the caller is passed in
            // already hashed.
            String cid = HmacUtils.hmacSha256Default(callee);
            InitCallBuilder builder = new InitCallBuilder().setCallerCalleeAndLocation(caller, cid, location);

            executeRequest(builder.getRequest(), new CallInitRequestListener(this));
        }
    }

    private void sendCallLocation(Location location) {
        if (!call.isEnded()) {
            AcceptCallBuilder builder = new AcceptCallBuilder().setCalleeAndLocation(phoneHash, location);
            executeRequest(builder.getRequest(), new LocationRequestListener(this));
        }
    }

    private void sendMakeCallUpdate(Location location) {
        Log.d(LOG_TAG, "makeCallUpdateRequest");

        // Location is sent only while the call is connected and not ended, so fixes that arrive
        // before or after that are only drawn locally.
        if (call.isConnected() && !call.isEnded()) {
            GetAndSetLocationBuilder builder;
            // An outgoing call reports this side as the callee, and an incoming call reports it as
            // the caller.
            if (call.isOutgoing()) {
                builder = new GetAndSetLocationBuilder().setCalleeAndLocation(phoneHash, location);
            } else {
                builder = new GetAndSetLocationBuilder().setCallerAndLocation(phoneHash, location);
            }
            executeRequest(builder.build(), new LocationRequestListener(this));
        }
    }

    private void postCallEvent(long eventId) {
        // When no bus is attached, the event is not posted and a warning is logged.
        if (bus != null) {
            bus.post(new EntityId(eventId));
        } else {
            Log.w(LOG_TAG, "No bus attached");
        }
    }

    /**
     * Updates the map markers and accuracy circles of both locations.
     */
    final void updateMapOverlays() {
        // The options are updated in place and the markers and circles are re-added rather than
        // moved, so each call replaces the previous overlays.
        if (googleMap != null) {
            myMarkerOptions.position(LocationUtil.toLatLng(myLocation));
            myCircleOptions.center(LocationUtil.toLatLng(myLocation));
            myCircleOptions.radius(myLocation.getAccuracy());
            friendMarkerOptions.position(LocationUtil.toLatLng(friendLocation));
            friendCircleOptions.center(LocationUtil.toLatLng(friendLocation));
            friendCircleOptions.radius(friendLocation.getAccuracy());

            // my marker and circle
            if (myMarker != null) {
                // A marker and its circle are always added together, so a non-null marker means
                // there is also a circle to remove.
                myCircle.remove();
                myMarker.remove();
                myMarker = null;
                myCircle = null;
            }
            if (LocationUtil.hasCoordinates(myLocation)) {
                myCircle = googleMap.addCircle(myCircleOptions);
                myMarker = googleMap.addMarker(myMarkerOptions);
            }

            // friend marker and circle
            if (friendMarker != null) {
                friendCircle.remove();
                friendMarker.remove();
                friendCircle = null;
                friendMarker = null;
            }
            if (LocationUtil.hasCoordinates(friendLocation)) {
                friendCircle = googleMap.addCircle(friendCircleOptions);
                friendMarker = googleMap.addMarker(friendMarkerOptions);
            }

            updateDistanceView();
        }
    }

    private void updateDistanceView() {
        // The distance is shown only once the friend has coordinates and a context exists;
        // otherwise the previous text stays. distanceTo gives metres, which
        // LocationUtil.formatDistance turns into text using the metricDistance setting.
        if (LocationUtil.hasCoordinates(friendLocation)
                && appContext != null) {
            double distanceM = myLocation.distanceTo(friendLocation);
            String distanceText = LocationUtil.formatDistance(appContext, distanceM, metricDistance);
            distanceView.setText(distanceText);
        } else if (appContext == null) {
            Crashlytics.log(Log.WARN, LOG_TAG, "updateDistanceView: context == null");
        }
    }

    /**
     * Produces a Uri that holds only a fragment and one query parameter, for example fragment
     * CallScreenFragment with PHONE_NUMBER set to the given hash.
     */
    public static Uri buildFragmentUri(String phoneNumberHash) {
        return new Uri.Builder()
                .fragment(CallScreenFragment.class.getSimpleName())
                .appendQueryParameter(EXTRA_PHONE_NUMBER, phoneNumberHash).build();
    }

    /**
     * Hangs up the current call.
     */
    final void endCall() {
        Log.d(LOG_TAG, "endCall");
        if (call != null) {
            call.hangUp();
        }
    }

    final void disableHangupButton() {
        // Runs on a hang-up tap: the button is disabled and its overlay is shown.
        hangupButton.setEnabled(false);
        hangupOverlay.setVisibility(View.VISIBLE);
    }

    void sendPushMessages(List<PushMessage> messages) {
        // Only the first message's text is sent, to the hash of the friend's number; an empty list
        // sends an empty payload.
        String cid = HmacUtils.hmacSha256Default(friendContact.number);
        String payload;
        if (!messages.isEmpty()) {
            payload = messages.get(0).getMessage();
        } else {
            payload = "";
        }
        WakeUpBuilder builder = new WakeUpBuilder().wakeUp(cid, payload);

        executeRequest(builder.getRequest(), new WakeUpRequestListener(this));
    }

    /**
     * Initialised with the instance, so it is ready before onViewCreated attaches it.
     */
    private View.OnClickListener hangupClickListener = new HangupClickListener(this);

    final void finishDelayed() {
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one; finishCall runs 2500 ms later.
        Log.d(LOG_TAG, "starting delayed finish");
        (new Handler()).postDelayed(new FinishCallRunnable(this), 2500);
    }

}
