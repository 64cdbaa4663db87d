/*
 * Posts caller and callee to the end-call endpoint once, without retries, and parses the reply as
 * LocationDataResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.LocationDataResult;

import org.json.JSONObject;

public class EndCallRequest extends ApiPostRequest<LocationDataResult> {


    public EndCallRequest(JSONObject jsonObject) {
        super(LocationDataResult.class, jsonObject, "/calls/end.json");
    }
}
