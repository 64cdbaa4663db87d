// Stand-in for Google Maps' CameraUpdate: a camera move to a target and zoom, or to fit bounds
// inside a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    public float getZoom() {
        return zoom;
    }

    /** The bounds of a newLatLngBounds update, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }
}
