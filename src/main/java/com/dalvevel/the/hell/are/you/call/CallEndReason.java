/*
 * Lists why a call ended. The names match the call client's end causes, since CallInfo converts
 * between the two by name.
 */
package com.dalvevel.the.hell.are.you.call;

/**
 * The ordinal is stored in HistoryEntry.callEndReasonId. Only append new values.
 */
public enum CallEndReason {
    NONE,
    HUNG_UP,
    CANCELED,
    DENIED,
    NO_ANSWER,
    TIMEOUT;

    /**
     * Only a call that was connected ends with HUNG_UP.
     */
    public static boolean isSuccessful(int callEndReasonId) {
        return callEndReasonId == HUNG_UP.ordinal();
    }
}
