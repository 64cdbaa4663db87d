// Stand-in for Google Maps' Marker: a marker on a GoogleMap stand-in, keeping the options it was
// added with and whether it was removed.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final MarkerOptions options;
    private boolean removed;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options.copy();
    }

    public String getId() {
        return id;
    }

    /**
     * The real Marker has no getOptions or isRemoved.
     */
    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void showInfoWindow() {
    }
}
