/*
 * Main pager pages; each constant's ordinal is its page index.
 */
package com.dalvevel.the.hell.are.you;

public enum MainPagerItem {
    History,
    Contact
}
