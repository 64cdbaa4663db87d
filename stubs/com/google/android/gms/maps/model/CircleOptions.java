// Stand-in for Google Maps' CircleOptions: what a circle is added with (radius in metres); the
// stand-in map draws no circle, so nothing is kept.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    public CircleOptions center(LatLng latLng) {
        return this;
    }

    public CircleOptions radius(double metres) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
