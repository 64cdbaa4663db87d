/*
 * The three client states a ClientStateException can carry.
 */
package com.dalvevel.the.hell.are.you.exceptions;

public enum ClientState {
    CLIENT_NOT_STARTED,

    CLIENT_NOT_INITIALIZED,

    CLIENT_REGISTRATION_CREDENTIALS_REQUIRED
}
