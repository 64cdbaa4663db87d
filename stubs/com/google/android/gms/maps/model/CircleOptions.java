// Stand-in for Google Maps' CircleOptions: what a circle is added with (radius in metres).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int fillColor;
    private float strokeWidth;

    public CircleOptions center(LatLng latLng) {
        center = latLng;
        return this;
    }

    public CircleOptions radius(double metres) {
        radius = metres;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /** A snapshot, so later changes to these options do not change an added circle. */
    CircleOptions copy() {
        return new CircleOptions().center(center).radius(radius).fillColor(fillColor).strokeWidth(strokeWidth);
    }
}
