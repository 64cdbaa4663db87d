/*
 * Gives ContactDialogFragment's map a click handler with an empty body, so clicks on a map with no
 * recorded location have no effect.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Installed for history entries without a location; map clicks do nothing.
 */
class NoLocationMapClickListener implements GoogleMap.OnMapClickListener {
    final ContactDialogFragment fragment;

    NoLocationMapClickListener(ContactDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }
}
