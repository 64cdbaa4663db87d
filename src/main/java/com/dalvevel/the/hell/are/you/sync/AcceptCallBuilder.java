/*
 * Packs the callee and a location fix into a JSON body and wraps it in an AcceptCallRequest, which
 * getRequest hands out.
 */
package com.dalvevel.the.hell.are.you.sync;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AcceptCallBuilder {


    private ApiPostRequest request;

    /**
     * location must be non-null. Each coordinate is sent as a decimal string, and getRequest
     * returns null until this method runs.
     */
    public AcceptCallBuilder setCalleeAndLocation(String callee, Location location) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("callee", callee);
        params.put("location_lat", String.valueOf(location.getLatitude()));
        params.put("location_lng", String.valueOf(location.getLongitude()));
        params.put("location_acc", String.valueOf(location.getAccuracy()));
        JSONObject jsonObject = new JSONObject(params);
        request = new AcceptCallRequest(jsonObject);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
