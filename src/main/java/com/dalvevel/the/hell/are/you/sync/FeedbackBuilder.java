/*
 * Wraps an email, a feedback text and a user id into a FeedbackRequest body; getRequest stays null
 * until setFeedback runs.
 */
package com.dalvevel.the.hell.are.you.sync;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackBuilder {

    private ApiPostRequest request;



    /**
     * All three values go out as strings under fixed keys.
     */
    public FeedbackBuilder setFeedback(String email, String feedback, String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("feedback", feedback);
        params.put("user_id", userId);
        JSONObject jsonObject = new JSONObject(params);
        request = new FeedbackRequest(jsonObject);
        return this;
    }

    public ApiPostRequest getRequest() {
        return request;
    }
}
