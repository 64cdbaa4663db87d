/*
 * The parser uses the snake_case field names as JSON keys; a missing force_update reads false and
 * a missing user_id reads null.
 */
package com.dalvevel.the.hell.are.you.models;

import com.google.api.client.util.Key;

/**
 * Answer of /users/sign_in.json: the user's id and whether this app version must be updated.
 */
public class SignInResult {

    @Key
    private String user_id;

    @Key
    private boolean force_update;

    public String getUserId() {
        return user_id;
    }

    public boolean getForceUpdate() {
        return force_update;
    }
}
