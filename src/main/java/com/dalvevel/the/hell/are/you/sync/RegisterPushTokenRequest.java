/*
 * Registers a push token with the backend, retrying with exponential back-off, and parses the
 * reply as StatusResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.StatusResult;

import org.json.JSONObject;

public class RegisterPushTokenRequest extends ApiPostRequest<StatusResult> {


    public RegisterPushTokenRequest(JSONObject jsonObject) {
        super(StatusResult.class, jsonObject, "/users/register_push_token.json", true);
    }
}
