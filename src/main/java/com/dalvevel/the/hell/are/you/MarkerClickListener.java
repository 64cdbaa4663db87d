/*
 * On a marker tap, opens the ContactDialogFragment's history entry location, labelled with its
 * contact's name, through LocationUtil.openMap.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final ContactDialogFragment fragment;

    MarkerClickListener(ContactDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        double lat = fragment.historyEntry.lat;
        double lng = fragment.historyEntry.lng;
        String name = fragment.contact.name;
        LocationUtil.openMap(lat, lng, name, fragment.getActivity());
        // Returning false lets the map also run its default marker handling after openMap.
        return false;
    }
}
