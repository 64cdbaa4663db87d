/*
 * A ClientStateException that always carries CLIENT_NOT_STARTED, set by its only constructor.
 */
package com.dalvevel.the.hell.are.you.exceptions;

/**
 * @see ClientState
 */
@SuppressWarnings("serial")
public class ClientNotStartedException extends ClientStateException {
    public ClientNotStartedException() {
        super(ClientState.CLIENT_NOT_STARTED);
    }
}
