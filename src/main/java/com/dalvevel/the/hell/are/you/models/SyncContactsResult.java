/*
 * The list is parsed from the registered_users key and returned as is; it is null, not empty, when
 * the key is missing.
 */
package com.dalvevel.the.hell.are.you.models;

import com.google.api.client.util.Key;

import java.util.ArrayList;

/**
 * Answer of /users/sync_contacts: the posted contacts that are registered users.
 */
public class SyncContactsResult {

    @Key
    private ArrayList<RegisteredUser> registered_users;

    public ArrayList<RegisteredUser> getRegistered_users() {
        return registered_users;
    }
}
