/*
 * One status string, parsed from the answer's status key; null when the key is absent.
 */
package com.dalvevel.the.hell.are.you.models;

import com.google.api.client.util.Key;

/**
 * Plain status answer, for example "registered" from /users/check.json.
 */
public class StatusResult {

    @Key
    private String status;

    public String getStatus() {
        return status;
    }
}
