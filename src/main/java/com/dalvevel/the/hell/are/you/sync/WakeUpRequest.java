/*
 * Binds a JSON body to the wake_up.json path of ApiPostRequest and expects a StatusResult reply.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.StatusResult;

import org.json.JSONObject;

public class WakeUpRequest extends ApiPostRequest<StatusResult> {
  public WakeUpRequest(JSONObject postData) {
    super(StatusResult.class, postData, "/users/wake_up.json");
  }
}
