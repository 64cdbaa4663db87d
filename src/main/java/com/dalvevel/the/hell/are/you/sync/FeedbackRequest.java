/*
 * Posts a feedback body once, without retries, and parses the backend's reply as StatusResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.StatusResult;

import org.json.JSONObject;

public class FeedbackRequest extends ApiPostRequest<StatusResult> {


    public FeedbackRequest(JSONObject jsonObject) {
        super(StatusResult.class, jsonObject, "/feedbacks.json");
        this.body = jsonObject;
    }


}
