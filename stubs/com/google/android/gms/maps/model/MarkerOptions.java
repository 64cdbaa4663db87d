// Stand-in for Google Maps' MarkerOptions: what a marker is added with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    /**
     * This is ignored, as are anchor and title, and only the position is kept.
     */
    public MarkerOptions icon(BitmapDescriptor descriptor) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions title(String text) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** A snapshot, so later changes to these options do not move an added marker. */
    MarkerOptions copy() {
        return new MarkerOptions().position(position);
    }
}
