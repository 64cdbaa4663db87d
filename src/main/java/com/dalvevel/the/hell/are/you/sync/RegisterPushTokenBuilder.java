/*
 * Builds a retrying RegisterPushTokenRequest carrying the user's number hash and push token; the
 * platform field is always sent as gcm.
 */
package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterPushTokenBuilder {

    private ApiPostRequest request;



    /**
     * Each call replaces the earlier request, which getRequest then returns.
     */
    public RegisterPushTokenBuilder setPushToken(String phone_number_hash, String push_token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone_number_hash", phone_number_hash);
        params.put("push_token", push_token);
        params.put("push_platform", "gcm");
        JSONObject jsonObject = new JSONObject(params);
        request = new RegisterPushTokenRequest(jsonObject);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
