package com.dalvevel.the.hell.are.you.exceptions;

@SuppressWarnings("serial")
/**
 * Base class for exceptions that carry a ClientState.
 */
public class ClientStateException extends RuntimeException {

    private ClientState state;
    
    /**
     * No message is passed up, so getMessage returns null.
     */
    public ClientStateException(ClientState state) {
        this.state = state;
    }
}
