// Stand-in for Google Maps' BitmapDescriptorFactory. Like the maps library, it needs
// MapsInitializer.initialize first and throws NullPointerException before that.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (!MapsInitializer.isInitialized()) {
            throw new NullPointerException("maps not initialized");
        }
        return new BitmapDescriptor();
    }
}
