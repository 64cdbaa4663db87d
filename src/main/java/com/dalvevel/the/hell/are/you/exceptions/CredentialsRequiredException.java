/*
 * A ClientStateException that always carries CLIENT_REGISTRATION_CREDENTIALS_REQUIRED, set by its
 * only constructor.
 */
package com.dalvevel.the.hell.are.you.exceptions;

/**
 * @see ClientState
 */
public class CredentialsRequiredException extends ClientStateException {
    public CredentialsRequiredException() {
        super(ClientState.CLIENT_REGISTRATION_CREDENTIALS_REQUIRED);
    }
}
