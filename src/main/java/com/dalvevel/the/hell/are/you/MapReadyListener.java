/*
 * Receives the GoogleMap once the async request from setupMap finishes and stores it in the
 * fragment, which skips every map operation until then. It sets gestures, controls and padding,
 * installs the marker tap handler, draws overlays for the locations already known, and runs any
 * zoom to this device that zoomToMe deferred.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.dalvevel.the.hell.are.you.contacts.ViewUtils;

/**
 * Executes code whenever the Google Map is running and available for manipulations.
 */
class MapReadyListener implements OnMapReadyCallback {

    final CallScreenFragment fragment;

    MapReadyListener(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        fragment.googleMap = googleMap;
        UiSettings uiSettings = fragment.googleMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(true);

        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        fragment.googleMap.setIndoorEnabled(true);
        // The padding is converted from dp to pixels; camera moves such as the bounds zoom then
        // fit inside the padded area.
        int paddingLeftRight = (int) ViewUtils.dpToPx(10);
        int paddingTop = (int) ViewUtils.dpToPx(75);
        int paddingBottom = (int) ViewUtils.dpToPx(100);
        fragment.googleMap.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);

        fragment.googleMap.setOnMarkerClickListener(new ZoomToMarkerClickListener(fragment));
        fragment.updateMapOverlays();
        if (fragment.zoomToMeOnMapReady) {
            fragment.zoomToMe();
        }
    }
}
