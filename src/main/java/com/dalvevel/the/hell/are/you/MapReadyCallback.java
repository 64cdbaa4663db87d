/*
 * Receives the map after it loads asynchronously and stores it in ContactDialogFragment.googleMap
 * before calling drawMap, whose click listeners read that field.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapReadyCallback implements OnMapReadyCallback {
    final ContactDialogFragment fragment;

    MapReadyCallback(ContactDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        fragment.googleMap = googleMap;
        fragment.drawMap(googleMap);
    }
}
