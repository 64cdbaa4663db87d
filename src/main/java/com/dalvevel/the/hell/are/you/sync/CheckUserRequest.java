/*
 * Posts a user-check body with exponential back-off retries and parses the reply as StatusResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.StatusResult;

import org.json.JSONObject;

public class CheckUserRequest extends ApiPostRequest<StatusResult> {


    public CheckUserRequest(JSONObject jsonObject) {
        super(StatusResult.class, jsonObject, "/users/check.json", true);
    }
}
