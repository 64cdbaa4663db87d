/*
 * A plain ArrayList of HistoryEntry items that adds no behaviour of its own.
 */
package com.dalvevel.the.hell.are.you.core;

import com.dalvevel.the.hell.are.you.models.HistoryEntry;

import java.util.ArrayList;

public class HistoryList extends ArrayList<HistoryEntry> {
    
}
