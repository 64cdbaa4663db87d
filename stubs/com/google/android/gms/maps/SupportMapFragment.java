// Stand-in for Google Maps' SupportMapFragment: a support Fragment showing a plain view, whose
// GoogleMap stand-in is handed to getMapAsync callbacks on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putBoolean("liteMode", options.liteMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The map of this fragment, created with the options it was made with. */
    public GoogleMap getMap() {
        // This is never null here, even before the view exists, while the real getMap returns null
        // until the map is ready.
        if (map == null) {
            map = new GoogleMap(getArguments() != null && getArguments().getBoolean("liteMode"));
        }
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // The callback runs without waiting for the view to exist.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMap());
            }
        });
    }
}
