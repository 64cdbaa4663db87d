/*
 * The names mirror the call client's call states, because CallInfo converts between them by name.
 */
package com.dalvevel.the.hell.are.you.call;

/**
 * A call starts INITIATING (outgoing) or PROGRESSING (incoming, ringing), is ESTABLISHED once
 * answered and ENDED at last.
 */
public enum CallStatus {
    INITIATING,
    PROGRESSING,
    ESTABLISHED,
    ENDED
}
