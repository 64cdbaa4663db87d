/*
 * Starts a call on the backend with a single attempt and parses the reply as CallInitResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.CallInitResult;

import org.json.JSONObject;

public class InitCallRequest extends ApiPostRequest<CallInitResult> {


    public InitCallRequest(JSONObject jsonObject) {
        super(CallInitResult.class, jsonObject, "/calls/init.json");
    }
}
