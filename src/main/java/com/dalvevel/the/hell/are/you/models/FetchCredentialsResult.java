/*
 * Holds the signature and sequence that the JSON parser fills from the keys of the same names; the
 * call client registers with both. sequence reads 0 if the key is absent.
 */
package com.dalvevel.the.hell.are.you.models;

import com.google.api.client.util.Key;

/**
 * Answer of /users/fetch_credentials.json: the registration the backend signed for the user's
 * call client.
 */
public class FetchCredentialsResult {

    @Key
    private String signature;

    @Key
    private long sequence;

    public String getSignature() {
        return signature;
    }

    public long getSequence() {
        return sequence;
    }
}
