/*
 * Posts one party's location to the get-and-set-location endpoint without retries and parses the
 * reply as LocationDataResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.LocationDataResult;

import org.json.JSONObject;

public class GetAndSetLocationRequest extends ApiPostRequest<LocationDataResult> {


    public GetAndSetLocationRequest(JSONObject jsonObject) {
        super(LocationDataResult.class, jsonObject, "/calls/get_and_set_location.json");
    }
}
