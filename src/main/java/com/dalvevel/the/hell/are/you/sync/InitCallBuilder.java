/*
 * Builds an InitCallRequest whose JSON body names caller and callee and adds a location fix;
 * getRequest returns null until the setter has run.
 */
package com.dalvevel.the.hell.are.you.sync;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InitCallBuilder {


    private ApiPostRequest request;

    /**
     * location must be non-null. Accuracy is a float and the coordinates are doubles, and all
     * three are sent as strings.
     */
    public InitCallBuilder setCallerCalleeAndLocation(String caller, String callee, Location location) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caller", caller);
        params.put("callee", callee);
        params.put("location_lat", String.valueOf(location.getLatitude()));
        params.put("location_lng", String.valueOf(location.getLongitude()));
        params.put("location_acc", String.valueOf(location.getAccuracy()));
        JSONObject jsonObject = new JSONObject(params);
        request = new InitCallRequest(jsonObject);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
