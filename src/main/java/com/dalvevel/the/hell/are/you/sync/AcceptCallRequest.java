/*
 * Posts an accept-call body to its endpoint once, without retries, and parses the reply as
 * LocationDataResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.LocationDataResult;

import org.json.JSONObject;

public class AcceptCallRequest extends ApiPostRequest<LocationDataResult> {


    public AcceptCallRequest(JSONObject jsonObject) {
        super(LocationDataResult.class, jsonObject, "/calls/accept.json");
    }
}
