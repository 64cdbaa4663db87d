/*
 * Sends only the phone number hash, wrapped in a FetchCredentialsRequest that getRequest returns.
 * The request is null until setPhoneNumberHash runs, and each call replaces it.
 */
package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FetchCredentialsBuilder {

    private ApiPostRequest request;



    public FetchCredentialsBuilder setPhoneNumberHash(String phone_number_hash) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone_number_hash", phone_number_hash);
        JSONObject jsonObject = new JSONObject(params);
        request = new FetchCredentialsRequest(jsonObject);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
