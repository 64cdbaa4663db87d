/*
 * Routes marker taps on CallScreenFragment's map to its zoom methods, and always consumes the tap.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class ZoomToMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final CallScreenFragment callFragment;

    ZoomToMarkerClickListener(CallScreenFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any marker other than the user's own zooms to the friend, including every marker while
        // myMarker is null.
        if (callFragment.myMarker != null && callFragment.myMarker.getId().equals(marker.getId())) {
            callFragment.zoomToMe();
        }
        else {
            callFragment.zoomToFriend();
        }
        // Returning true suppresses the map's default marker handling.
        return true;
    }
}
