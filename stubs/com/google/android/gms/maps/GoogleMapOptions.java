// Stand-in for Google Maps' GoogleMapOptions: how a SupportMapFragment's map starts.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    boolean liteMode;
    boolean compassEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean mapToolbarEnabled = true;

    public GoogleMapOptions liteMode(boolean enabled) {
        liteMode = enabled;
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        return this;
    }
}
