package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUserBuilder {

    private Map<String, String> params;

    /**
     * The third argument, mom, is sent as phone_number_hash. The second is sent as
     * invitee_phone_number_hash.
     */
    public CheckUserBuilder setInvitee(String phone_number, String phone_number_hash, String mom) {
        params = new HashMap<String, String>();
        params.put("phone_number_hash", mom);
        params.put("invitee_phone_number_hash", phone_number_hash);
        params.put("invitee_phone_number", phone_number);
        return this;
    }

    public ApiPostRequest build() {
        JSONObject jsonObject = new JSONObject(params);
        return new CheckUserRequest(jsonObject);
    }
}
