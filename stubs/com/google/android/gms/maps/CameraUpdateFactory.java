// Stand-in for Google Maps' CameraUpdateFactory: builds the camera moves a GoogleMap stand-in records.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Only the zoom is kept: the position here and the padding below are dropped.
        return new CameraUpdate(zoom, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(0f, bounds);
    }
}
