/*
 * Map click listener bound to a ContactDialogFragment whose onMapClick does nothing, so taps on
 * the map itself are ignored.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener {
    final ContactDialogFragment fragment;

    MapClickListener(ContactDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }
}
