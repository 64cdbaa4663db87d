/*
 * Enum with a single value, GLOBAL_TRACKER, naming a tracker kind.
 */
package com.dalvevel.the.hell.are.you;

public enum TrackerType {
    GLOBAL_TRACKER
}
