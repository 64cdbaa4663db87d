package com.dalvevel.the.hell.are.you.models;

/**
 * Answer of /users/fetch_credentials.json. No caller reads a field of it.
 */
public class FetchCredentialsResult {
}
