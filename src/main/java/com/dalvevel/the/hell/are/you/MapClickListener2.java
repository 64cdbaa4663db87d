package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Installed for history entries without a location; map clicks do nothing.
 */
class MapClickListener2 implements GoogleMap.OnMapClickListener {
    final ContactDialogFragment fragment;

    MapClickListener2(ContactDialogFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }
}
