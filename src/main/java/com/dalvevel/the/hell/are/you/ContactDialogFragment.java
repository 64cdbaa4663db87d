/*
 * Shows a dialog for one contact, built either from a phone number or from a call-history entry.
 * onCreate resolves the contact: the user's own entry, a stored contact, or a placeholder for an
 * unknown number. For a stored contact that is not yet registered, it also starts a server check.
 * onCreateView binds the views and starts reverse geocoding of a history location. It then picks
 * one of four layouts in updateViews and loads a lite-mode map asynchronously, which drawMap fills
 * in. Floating buttons start calls, invites or navigation through small listener classes, and the
 * host activity must implement UriCallback to receive the call-screen URI.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.RoundedImageView;
import com.melnykov.fab.FloatingActionButton;
import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.contacts.ContactUtil;
import com.dalvevel.the.hell.are.you.contacts.HistoryUtil;
import com.dalvevel.the.hell.are.you.contacts.HmacUtils;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;
import com.dalvevel.the.hell.are.you.contacts.RobotoStyler;
import com.dalvevel.the.hell.are.you.contacts.UriCallback;
import com.dalvevel.the.hell.are.you.contacts.UserPreferences;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;
import com.dalvevel.the.hell.are.you.core.AppState;
import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;
import com.dalvevel.the.hell.are.you.sync.CheckUserBuilder;

public class ContactDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreate and non-null from then on, since every branch there ends with a
     * contact.
     */
    Contact contact;
    String addressText;

    private TextView callTypeView;
    RoundedImageView contactImageView;
    TextView nameView;
    TextView lastSeenView;
    TextView statusView;
    TextView initialsView;
    TextView headingView;
    private ImageView callStatusImage;
    Context context;

    /**
     * Non-null only when the dialog was built with newByHistory; its presence switches updateViews
     * and drawMap between history mode and contact mode.
     */
    HistoryEntry historyEntry;
    private FrameLayout mapContainer;
    private SupportMapFragment mapFragment;
    /**
     * Set by MapReadyCallback just before drawMap runs; drawMap attaches its map-click listeners
     * through this field.
     */
    GoogleMap googleMap;
    TextView mapHeader;
    private View mapOverlay;
    TextView noLocationView;
    private FloatingActionButton callFab;
    private FloatingActionButton miniCallFab;
    /**
     * The host activity, set in onAttach and cleared in onDetach; callContact does nothing while
     * it is null.
     */
    private UriCallback listener;

    /**
     * The framework recreates fragments through this no-argument constructor, so all input travels
     * in the argument Bundle set by the factories.
     */
    public ContactDialogFragment() {
    }

    /**
     * The number goes under "phone_number"; onCreate uses this key first and falls back to
     * "history" only when it is missing or empty.
     */
    public static ContactDialogFragment newByPhoneNumber(String phoneNumber) {
        ContactDialogFragment fragment = new ContactDialogFragment();
        Bundle args = new Bundle();
        args.putString("phone_number", phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static ContactDialogFragment newByHistory(HistoryEntry historyEntry) {
        ContactDialogFragment fragment = new ContactDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("history", historyEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppDialogTheme);
        Bundle args = getArguments();
        // Without arguments there is neither a number nor an entry to show, so creation fails at
        // once.
        if (args == null) {
            throw new RuntimeException("noArguments (ContactDialogFragment)");
        }
        context = getActivity();
        String number = getArguments().getString("phone_number");
        // An empty number counts as missing, so a history-built dialog takes its number from the
        // entry's phoneNumber.
        if (number == null || number.isEmpty()) {
            HistoryEntry historyEntry = getArguments().getParcelable("history");
            if (historyEntry == null) {
                throw new RuntimeException("wrongArguments (ContactDialogFragment)");
            }
            this.historyEntry = getArguments().getParcelable("history");
            number = this.historyEntry.phoneNumber;

        }
        // The user's own number gets a contact built from preferences, with no store lookup and no
        // registration check.
        if (number.equals(AppState.INSTANCE.phoneNumber)) {
            contact = UserPreferences.getInstance(context).buildMeContact();
        }
        else {
            // For a stored contact that is not registered, the check runs asynchronously and
            // CheckRegisteredListener may redraw the views later; an unknown number gets a
            // placeholder contact.
            Contact found = AppState.INSTANCE.contactStore.getContactByHash(number);
            if (found != null) {
                contact = found;
                if (!contact.registered) {
                    checkRegistration(contact);
                }
            }
            else {
                contact = new Contact.Builder().getUnknown(number).build();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_dialog, container);
        statusView = (TextView) view.findViewById(R.id.statusTextView);
        lastSeenView = (TextView) view.findViewById(R.id.contactLastSeenTextView);
        nameView = (TextView) view.findViewById(R.id.contactNameTextView);
        contactImageView = (RoundedImageView) view.findViewById(R.id.contactImageView);
        initialsView = (TextView) view.findViewById(R.id.initials);
        RobotoStyler.applyRobotoThin(context, initialsView);
        headingView = (TextView) view.findViewById(R.id.heading);
        mapContainer = (FrameLayout) view.findViewById(R.id.mapwhere);
        callTypeView = (TextView) view.findViewById(R.id.typeOfCallTextView);
        callStatusImage  = (ImageView) view.findViewById(R.id.call_status_image);
        mapOverlay = view.findViewById(R.id.map_disabled_overlay);
        noLocationView = (TextView) view.findViewById(R.id.no_location_text);
        mapHeader = (TextView) view.findViewById(R.id.map_header);
        callFab = (FloatingActionButton) view.findViewById(R.id.fab);
        miniCallFab = (FloatingActionButton) view.findViewById(R.id.fab2);
        // Geocoding starts before the views are filled and finishes in the background; it does
        // anything only in history mode.
        geocodeHistoryLocation();
        getDialog().setCancelable(true);
        updateViews();
        // The map is set up after updateViews, so the visibility and layout of the map container
        // are already decided when the map draws.
        setupMap();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ContactDialogFragment", "onResume");
        AppState.INSTANCE.getBus().post(new AnswerAvailableEvent(42));
    }

    /**
     * Builds a Location from the entry's stored accuracy and coordinates and hands it to
     * ReverseGeocodeTask; in contact mode nothing happens.
     */
    private void geocodeHistoryLocation() {
        if (historyEntry != null) {
            Location loc = new Location("");
            loc.setAccuracy((float) historyEntry.acc);
            loc.setLatitude((float) historyEntry.lat);
            loc.setLongitude((float) historyEntry.lng);
            new ReverseGeocodeTask(this, context).execute(loc);
        }
    }

    /**
     * An existing map fragment in R.id.mapwhere, such as one restored by the child fragment
     * manager, is reused; a new lite-mode map with compass, zoom controls and toolbar off is added
     * only when none is found, which avoids stacking two maps.
     */
    public void setupMap() {
        if (mapFragment == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapwhere);
        }

        if (mapFragment == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            GoogleMapOptions options = new GoogleMapOptions().liteMode(true).
                    compassEnabled(false).zoomControlsEnabled(false).mapToolbarEnabled(false);

            mapFragment = SupportMapFragment.newInstance(options);

            transaction.replace(R.id.mapwhere, mapFragment).commit();
        }

        OnMapReadyCallback readyCallback = new MapReadyCallback(this);
        // The map arrives later through MapReadyCallback, which stores it and then calls drawMap.
        mapFragment.getMapAsync(readyCallback);
    }

    /**
     * Clears the map first, so each redraw starts empty. In history mode, an entry at exactly 0,0
     * counts as having no location: the overlay and message show, the camera sits at world zoom 2,
     * and taps go to NoLocationMapClickListener. Otherwise the camera zooms to 16 on the spot,
     * with an accuracy circle and a marker whose info window opens at once. Contact mode adds only
     * a map-click listener.
     */
    void drawMap(GoogleMap map) {
        map.clear();
        if (historyEntry != null) {
            // The 40 dp top padding moves the map's visible centre, and the camera target with it,
            // downward.
            map.setPadding(0, (int) ViewUtils.dpToPx(40), 0, 0);
            Location position = new Location("LastLocation");
            position.setLatitude(historyEntry.lat);
            position.setLongitude(historyEntry.lng);
            // Marker and circle options are built before the branch but are used only when the
            // entry has coordinates.
            MarkerOptions markerOptions = ViewUtils.createMarkerOptions(contact, position, getActivity(), null);
            CircleOptions circleOptions = ViewUtils.createCircleOptions(position, contact);
            if (historyEntry.lat == 0 && historyEntry.lng == 0) {
                mapOverlay.setVisibility(View.VISIBLE);
                noLocationView.setVisibility(View.VISIBLE);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 2));
                googleMap.setOnMapClickListener(new NoLocationMapClickListener(this));
            }
            else {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.toLatLng(position), 16));
                map.addCircle(circleOptions);
                Marker marker = map.addMarker(markerOptions);
                map.setOnInfoWindowClickListener(new InfoWindowClickListener(this));
                map.setOnMarkerClickListener(new MarkerClickListener(this));
                marker.showInfoWindow();
            }
        }
        else {
            googleMap.setOnMapClickListener(new MapClickListener(this));
        }
    }

    /**
     * Invoked through CallButtonClickListener. The dialog is dismissed before the host receives
     * the call-screen URI built from contact.number, and a detached fragment ignores the click.
     */
    public void callContact() {
        if (listener != null) {
            dismiss();
            Uri uri = CallScreenFragment.buildFragmentUri(contact.number);
            listener.handleUri(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement UriCallback makes attachment fail with a
            // ClassCastException.
            listener = (UriCallback) activity;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Returns early when the fragment is not added or has no activity, because
     * CheckRegisteredListener can call this from an asynchronous reply. The four layouts are:
     * history with a location, history without one, a registered contact, and an unregistered
     * contact.
     */
    final void updateViews() {
        Context ctx = getActivity();
        if (!isAdded() || ctx == null) {
            return;
        }

        statusView.setText(contact.number);
        nameView.setText(contact.name);
        ContactUtil.bindContactAvatar(contact, contactImageView, initialsView);
        String unknown = ctx.getString(R.string.unknown);

        if (historyEntry != null) {
            callStatusImage.setVisibility(View.VISIBLE);
            headingView.setText(R.string.history_entry);
            // A missing lastActive shows the localized "unknown" text.
            String lastActive = historyEntry.lastActive != null
                    ? HistoryUtil.formatRelativeTime(historyEntry.lastActive.getTime())
                    : unknown;
            lastSeenView.setText(lastActive);

            HistoryUtil.bindEntryView(callStatusImage, callTypeView, ctx, historyEntry);

            // This uses the same 0,0 test for "no location" as drawMap. Without a location, the
            // header is hidden and a green FAB uses ViewClickListener. With a location, the main
            // FAB turns orange with NavigateClickListener, and the mini FAB is shown with
            // DialogActionClickListener.
            if (historyEntry.lat == 0 && historyEntry.lng == 0) {
                mapHeader.setVisibility(View.GONE);
                callFab.setColorNormal(getResources().getColor(R.color.accept_green));
                callFab.setColorPressed(getResources().getColor(R.color.fab_green_pressed));
                callFab.setOnClickListener(new ViewClickListener(this));
            }
            else {
                callFab.setImageResource(R.drawable.ic_directions_white_24dp);
                callFab.setColorNormal(getResources().getColor(R.color.kuler_orange));
                callFab.setColorPressed(getResources().getColor(R.color.fab_orange_pressed));
                callFab.setOnClickListener(new NavigateClickListener(this));
                miniCallFab.setVisibility(View.VISIBLE);
                miniCallFab.setOnClickListener(new DialogActionClickListener(this));
            }
        }
        else {
            // Contact mode hides the history-only views and turns the map into a 70 dp strip below
            // the avatar under a semi-transparent overlay; the container and the header share the
            // same LayoutParams, so the header covers that strip.
            callStatusImage.setVisibility(View.GONE);
            callTypeView.setVisibility(View.GONE);
            mapOverlay.setBackgroundResource(R.color.semi_transparent_white);
            mapOverlay.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.VISIBLE);
            mapContainer.setBackgroundResource(R.color.transparent_lightblue);
            mapHeader.setBackgroundResource(0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) ViewUtils.dpToPx(70));
            params.addRule(RelativeLayout.BELOW, R.id.contactImageView);
            mapContainer.setLayoutParams(params);
            mapHeader.setLayoutParams(params);
            mapHeader.setVisibility(View.VISIBLE);
            // A registered contact gets a last-active line, a blue number and a FAB wired to
            // callContact. An unregistered contact gets red text, the invite header and a
            // mail-icon FAB with CallClickListener.
            if (contact.registered) {
                String lastActive = contact.last_active != null
                        ? HistoryUtil.formatRelativeTime(contact.last_active.getTime())
                        : unknown;
                lastSeenView.setText(getString(R.string.last_active) + ": " + lastActive);
                lastSeenView.setTextColor(getResources().getColor(R.color.medium_black));
                statusView.setTextColor(getResources().getColor(R.color.kuler_blue));
                nameView.setTextColor(getResources().getColor(R.color.medium_black));
                callFab.setOnClickListener(new CallButtonClickListener(this));
                mapHeader.setText(R.string.call_header);
                mapHeader.setTextColor(getResources().getColor(R.color.black));
                headingView.setText(R.string.contact_info);
            }
            else {
                lastSeenView.setText(R.string.contact_not_registered);
                lastSeenView.setTextColor(getResources().getColor(R.color.kuler_red));
                statusView.setTextColor(getResources().getColor(R.color.kuler_red));
                nameView.setTextColor(getResources().getColor(R.color.kuler_red));
                mapHeader.setText(R.string.invite_header);
                callFab.setImageResource(R.drawable.ic_mail_white_24dp);
                callFab.setOnClickListener(new CallClickListener(this, ctx));
            }
            // Both contact-mode cases end with the same green FAB colours.
            callFab.setColorNormal(getResources().getColor(R.color.accept_green));
            callFab.setColorPressed(getResources().getColor(R.color.fab_green_pressed));
        }
    }

    private void checkRegistration(Contact contact) {
        String contactNumber = contact.number;
        // The contact's number is sent in plain form together with HmacUtils.hmacSha256Default
        // digests of both the contact's number and the user's number, and CheckRegisteredListener
        // handles the reply.
        String hashedContactNumber = HmacUtils.hmacSha256Default(contactNumber);
        String hashedPhoneNumber = HmacUtils.hmacSha256Default(AppState.INSTANCE.phoneNumber);
        SpiceRequest checkReg = new CheckUserBuilder()
                .setInvitee(contactNumber, hashedContactNumber, hashedPhoneNumber).build();
        executeRequest(checkReg, new CheckRegisteredListener(this));
    }

    protected void executeRequest(SpiceRequest r, RequestListener listener) {
        FragmentActivity activity = getActivity();
        SpiceManager spiceManager;
        if (activity != null) {
            // The activity is cast to SpiceActivity to use its SpiceManager; when no activity is
            // attached, a new manager is created instead and started if it is not already running.
            spiceManager = ((SpiceActivity) activity).getSpiceManager();
        }
        else {
            spiceManager = new SpiceManager(GsonGoogleHttpClientSpiceService.class);
        }
        if (!spiceManager.isStarted()) {
            spiceManager.start(activity);
        }
        // Under RoboSpice's execute signature, "json" is the cache key and 1 is the cache expiry
        // in milliseconds.
        spiceManager.execute(r, "json", 1, listener);
    }
}
