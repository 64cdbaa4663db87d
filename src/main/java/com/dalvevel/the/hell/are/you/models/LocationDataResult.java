/*
 * Latitude, longitude and accuracy are parsed by field name from the JSON; keys missing from the
 * answer leave the primitive defaults of zero.
 */
package com.dalvevel.the.hell.are.you.models;

import com.google.api.client.util.Key;

/**
 * The other side's location during a call. All zero while it is not known.
 */
public class LocationDataResult {

    @Key
    private double lat;

    @Key
    private double lng;

    @Key
    private float acc;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public float getAcc() {
        return acc;
    }
}
