/*
 * Builds an EndCallRequest whose JSON body names caller and callee; getRequest returns null until
 * setCallerAndCallee has run.
 */
package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EndCallBuilder {


    private ApiPostRequest request;


    /**
     * Each call replaces the earlier request.
     */
    public EndCallBuilder setCallerAndCallee(String caller, String callee) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("caller", caller);
        params.put("callee", callee);
        JSONObject jsonObject = new JSONObject(params);
        request = new EndCallRequest(jsonObject);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
