/*
 * Posts a sign-in body with exponential back-off retries and parses the reply into SignInResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.SignInResult;

import org.json.JSONObject;

public class SignInRequest extends ApiPostRequest<SignInResult> {

    public SignInRequest(JSONObject jsonObject) {
        super(SignInResult.class, jsonObject, "/users/sign_in.json", true);
    }
}
