// Stand-in for Google Maps' GoogleMapOptions: how a SupportMapFragment's map starts; only lite mode
// changes the stand-in map.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    boolean liteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    /**
     * This is ignored here, as are zoomControlsEnabled and mapToolbarEnabled.
     */
    public GoogleMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        return this;
    }
}
