/*
 * Lets CallListeners send a push without depending on the call client's types.
 */
package com.dalvevel.the.hell.are.you.call;

/**
 * One push to send for a call; the payload is what the callee's phone hands to its call client.
 */
public interface PushMessage {
    String getMessage();
}
