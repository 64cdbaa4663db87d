/*
 * Tapping the marker's info window on ContactDialogFragment's history map opens an external map at
 * the entry's coordinates, labelled with the contact's name; drawMap installs this only when a
 * history entry has coordinates.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;

class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    final ContactDialogFragment fragment;

    InfoWindowClickListener(ContactDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LocationUtil.openMap(
                fragment.historyEntry.lat, fragment.historyEntry.lng,
                fragment.contact.name, fragment.getActivity());
    }
}
