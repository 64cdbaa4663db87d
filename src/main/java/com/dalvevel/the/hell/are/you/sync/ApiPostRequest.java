/*
 * Base for every backend call in this package: a RoboSpice request that posts a JSON body to
 * baseUrl plus a path and parses the JSON reply into the response class. Subclasses only fix the
 * path and response type and choose whether to retry. The constructor builds the URL once, from
 * the value of baseUrl at that moment.
 */
package com.dalvevel.the.hell.are.you.sync;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpBackOffUnsuccessfulResponseHandler;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import org.json.JSONObject;

import app.log.util.AppLogger;

public class ApiPostRequest<T> extends GoogleHttpClientSpiceRequest<T> {

    /**
     * Public and mutable; a change affects only requests constructed afterwards.
     */
    public static String baseUrl = "https://backend.example";

    protected Class<T> responseClass;


    protected boolean retryOnFailure = false;
    protected JSONObject body;
    protected String url;

    protected String path = "";



    public ApiPostRequest(Class<T> responseClass, JSONObject jsonObject, String path) {
        super(responseClass);
        this.path = path;
        this.url = baseUrl + this.path;
        this.body = jsonObject;
        this.responseClass = responseClass;
    }

    public ApiPostRequest(Class<T> responseClass, JSONObject jsonObject, String path, boolean retryOnFailure) {
        this(responseClass, jsonObject, path);
        this.retryOnFailure = retryOnFailure;
    }


    @Override
    public T loadDataFromNetwork() throws IOException {


        AppLogger.log( "Call web service " + this.url);
        HttpRequestFactory requestFactory = getHttpRequestFactory();
        HttpRequest req = requestFactory.buildPostRequest(new GenericUrl(url), ByteArrayContent.fromString("application/json", body.toString()));
        req.setParser(new GsonFactory().createJsonObjectParser());
        // Waits at most 5 seconds for response data and 15 seconds to connect; a timeout surfaces
        // as an IOException.
        int readTimeout = 5000;


        req.setReadTimeout(readTimeout);

        int connectTimeout = 15000;
        req.setConnectTimeout(connectTimeout);
        addVersionHeader(req);

        if (retryOnFailure) {

            // retry unsuccessful responses with exponential back-off
            int numberRetries = 15;
            req.setNumberOfRetries(numberRetries);


            // Back-off starts near 3 s and doubles each time: about 3, 6, 12, 24 and 48 s, then
            // stays capped at 60 s. Each wait is randomized by half either way, so the first falls
            // between 1.5 and 4.5 s. Retrying stops after 15 retries or once 900000 ms (15
            // minutes) have elapsed, whichever comes first.
            int initialIntervalMillis = 3000;

            int maxElapsedTimeMillis = 900000;
            int maxInterval = 60000;
            double multiplier = 2.0;
            double randomFactor = 0.5;
            ExponentialBackOff backOff = new ExponentialBackOff.Builder()
                    .setInitialIntervalMillis(initialIntervalMillis)
                    .setMaxElapsedTimeMillis(maxElapsedTimeMillis)
                    .setMaxIntervalMillis(maxInterval)
                    .setMultiplier(multiplier)
                    .setRandomizationFactor(randomFactor)
                    .build();

            req.setUnsuccessfulResponseHandler(
                    new HttpBackOffUnsuccessfulResponseHandler(backOff));

        } else {
            // No retries, so a single failed response ends the request.
            req.setNumberOfRetries(0);
        }



        // A response that still fails after any retries makes execute throw, so parsing only ever
        // sees successful replies.
        T result = req.execute().parseAs(responseClass);

        return result;
    }

    /**
     * Tags every request with a fixed app version under the APP_VERSION_NUMBER header, replacing
     * any earlier value of that header.
     */
    private HttpRequest addVersionHeader(HttpRequest req) {
        final String APP_VERSION_HEADER = "APP_VERSION_NUMBER";
        String version = "1.0.5";
        HttpHeaders headers = req.getHeaders();
        headers.set(APP_VERSION_HEADER, version);
        req.setHeaders(headers);
        return req;
    }
}
