/*
 * Builds a GetAndSetLocationRequest from one party, caller or callee, plus a location fix. Both
 * setters start a fresh map, so the last one called decides which role is sent.
 */
package com.dalvevel.the.hell.are.you.sync;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAndSetLocationBuilder {

    private Map<String, String> params;


    public GetAndSetLocationBuilder setCalleeAndLocation(String callee, Location location) {
        params = new HashMap<String, String>();
        params.put("callee", callee);
        addLocation(location);
        return this;
    }


    public GetAndSetLocationBuilder setCallerAndLocation(String caller, Location location) {
        params = new HashMap<String, String>();
        params.put("caller", caller);
        addLocation(location);
        return this;
    }

    /**
     * location must be non-null; latitude, longitude and accuracy go out as decimal strings.
     */
    private void addLocation(Location location) {
        params.put("location_lat", String.valueOf(location.getLatitude()));
        params.put("location_lng", String.valueOf(location.getLongitude()));
        params.put("location_acc", String.valueOf(location.getAccuracy()));
    }

    /**
     * One of the setters must run first to create the map.
     */
    public ApiPostRequest build() {
        JSONObject jsonObject = new JSONObject(params);
        return new GetAndSetLocationRequest(jsonObject);
    }
}
