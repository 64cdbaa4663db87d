/*
 * Packs a phone number hash, phone number and country calling code into a JSON body and wraps it
 * in a SignInRequest, which getRequest then returns.
 */
package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncContactsBuilder {
    private ApiPostRequest request;

    public SyncContactsBuilder syncContacts(String phoneNumberHash, String phoneNumber, String country_calling_code) {
        Map<String, Object> syncRequest = new HashMap();
        syncRequest.put("phone_number_hash", phoneNumberHash);
        syncRequest.put("phone_number", phoneNumber);
        syncRequest.put("country_calling_code", country_calling_code);

        JSONObject postData = new JSONObject(syncRequest);
        // Each call replaces the earlier request, and getRequest returns null until this runs.
        request = new SignInRequest(postData);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
