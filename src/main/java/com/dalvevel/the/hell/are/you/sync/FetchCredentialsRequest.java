/*
 * Asks the backend for credentials by number hash, retrying with exponential back-off, and parses
 * the reply as FetchCredentialsResult.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.dalvevel.the.hell.are.you.models.FetchCredentialsResult;

import org.json.JSONObject;

public class FetchCredentialsRequest extends ApiPostRequest<FetchCredentialsResult> {


    public FetchCredentialsRequest(JSONObject jsonObject) {
        super(FetchCredentialsResult.class, jsonObject, "/users/fetch_credentials.json",true);
    }
}
