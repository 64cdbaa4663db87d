// Stand-in for Google Maps' Circle: a circle on a GoogleMap stand-in, keeping the options it was
// added with and whether it was removed.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;
    private boolean removed;

    public Circle(CircleOptions options) {
        this.options = options.copy();
    }

    public void remove() {
        removed = true;
    }
}
