/*
 * Orders map entries by their values through the given Collator; Collator's Object comparison
 * casts each value to String, so non-String values throw ClassCastException.
 */
package com.dalvevel.the.hell.are.you.contacts;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

final class ValueComparator<K, V> implements Comparator<Map.Entry<K, V>> {
    final Collator collator;

    ValueComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
        return compareValues(o1, o2);
    }

    public int compareValues(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
        return collator.compare(o1.getValue(), o2.getValue());
    }
}
