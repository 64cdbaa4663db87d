// Stand-in for Google Maps' Circle: a circle on a GoogleMap stand-in, keeping the options it was
// added with and whether it was removed.
package com.google.android.gms.maps.model;

public final class Circle {
    private final String id;
    private final CircleOptions options;
    private boolean removed;

    public Circle(String id, CircleOptions options) {
        this.id = id;
        this.options = options.copy();
    }

    public String getId() {
        return id;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
