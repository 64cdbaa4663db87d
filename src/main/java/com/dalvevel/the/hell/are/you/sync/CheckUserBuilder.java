/*
 * Collects the three user-check fields into a map and turns them into a retrying CheckUserRequest
 * on build.
 */
package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUserBuilder {

    private Map<String, String> params;

    /**
     * Starts a new map on each call, so only the latest invitee is sent; this method must run
     * before build.
     */
    public CheckUserBuilder setInvitee(String inviteePhoneNumber, String inviteePhoneNumberHash, String phoneNumberHash) {
        params = new HashMap<String, String>();
        params.put("phone_number_hash", phoneNumberHash);
        params.put("invitee_phone_number_hash", inviteePhoneNumberHash);
        params.put("invitee_phone_number", inviteePhoneNumber);
        return this;
    }

    public ApiPostRequest build() {
        JSONObject jsonObject = new JSONObject(params);
        return new CheckUserRequest(jsonObject);
    }
}
