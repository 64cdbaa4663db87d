// Stand-in for Google Maps' GoogleMap: draws nothing and fires no clicks; keeps the markers it was
// given and the last camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final boolean liteMode;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextId;
    private CameraUpdate lastCameraUpdate;

    GoogleMap(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options);
        markers.add(marker);
        return marker;
    }

    /**
     * The circle is not kept, so clear() leaves it alone, and its options are ignored.
     */
    public Circle addCircle(CircleOptions options) {
        return new Circle();
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    /**
     * This takes effect at once like moveCamera, whereas the real map animates over time.
     */
    public void animateCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /** The markers on the map: added and not removed. */
    public List<Marker> getMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }

    public boolean isLiteMode() {
        return liteMode;
    }
}
