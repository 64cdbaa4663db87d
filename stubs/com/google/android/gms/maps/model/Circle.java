// Stand-in for Google Maps' Circle: a circle on a GoogleMap stand-in, which draws nothing.
package com.google.android.gms.maps.model;

public final class Circle {

    public void remove() {
    }
}
