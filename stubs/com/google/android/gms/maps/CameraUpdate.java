// Stand-in for Google Maps' CameraUpdate: a camera move to a zoom level, or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(float zoom, LatLngBounds bounds) {
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /**
     * Real CameraUpdate has no such getters.
     */
    public float getZoom() {
        return zoom;
    }

    /** The bounds of a newLatLngBounds update, or null. */
    public LatLngBounds getBounds() {
        return bounds;
    }
}
