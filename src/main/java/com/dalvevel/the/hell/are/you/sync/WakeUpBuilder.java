/*
 * Builds a wake-up POST by putting the callee and payload strings into a JSON body inside a
 * WakeUpRequest, which getRequest returns; it is null before wakeUp and replaced on each call.
 */
package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WakeUpBuilder {

    private ApiPostRequest request;

    public WakeUpBuilder wakeUp(String callee, String payload) {
        Map<String, Object> params = new HashMap();
        params.put("callee", callee);
        params.put("payload", payload);

        JSONObject postData = new JSONObject(params);
        request = new WakeUpRequest(postData);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
