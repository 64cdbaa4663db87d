/*
 * Posts the contact list held in AppState to the sync_contacts endpoint as JSON and parses the
 * reply into a SyncContactsResult. The body is serialized once, in the constructor, so contact
 * changes made later are not sent. RoboSpice calls loadDataFromNetwork, which hands off to
 * sendRequest on the inherited HTTP request factory. One Gson-backed JSON factory and parser are
 * created lazily and shared by all instances through static fields.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;
import com.dalvevel.the.hell.are.you.models.SyncContactsResult;
import com.dalvevel.the.hell.are.you.core.AppState;

import java.io.IOException;

import app.log.util.AppLogger;

public class SyncContactsSpiceRequest extends GoogleHttpClientSpiceRequest {

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return sendRequest();
    }

    private static JsonObjectParser parser;
    private static JsonFactory factory;
    private String url = ApiPostRequest.baseUrl + "/users/sync_contacts";
    private String requestBody;

    public SyncContactsSpiceRequest() {
        super(SyncContactsResult.class);
        // Only fields marked with Gson's Expose annotation go into the body.
        requestBody = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .create().toJson(AppState.INSTANCE.getContacts());
    }

    public SyncContactsResult sendRequest() throws IOException {
        AppLogger.debug("Call web service " + url);

        SyncContactsResult result = null;

        // Connecting to the url
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(url),
                ByteArrayContent.fromString("application/json", requestBody));
        // When the built request or its response is null, sendRequest returns null instead of
        // throwing.
        if (request != null) {
            // Getting the response back
            request.setParser(getParser());
            HttpResponse response = request.execute();

            if (response != null) {
                // onResponse runs before parsing, so subclasses can inspect the raw response
                // first.
                handleResponse(response);
                // Parsing the response
                result = response.<SyncContactsResult>parseAs(getResultType());
            }
        }
        return result;
    }

    protected void onResponse(HttpResponse response) {
        // no op
    }

    protected JsonObjectParser getParser() {
        // The parser comes from getFactory, so the first call also creates the shared factory.
        if (parser == null) {
            parser = getFactory().createJsonObjectParser();
        }
        return parser;
    }

    protected JsonFactory getFactory() {
        if (factory == null) {
            factory = new GsonFactory();
        }
        return factory;
    }

    private void handleResponse(HttpResponse response) {
        if (response != null) {
            onResponse(response);
            if (response.getHeaders() != null) {
            }
        }
    }
}
