package com.fr.data.index;

import java.util.Comparator;

/**
 * Compares entries, or a raw key with an entry on either side, by their keys.
 */
public class EntryComparator implements Comparator<Object> {

    private static final Comparator DEFAULT_COMPARATOR = new SQLTypeComparator();

    private Comparator comparator;

    public EntryComparator() {
    }

    public boolean hasComparator() {
        return comparator != null;
    }

    public void setComparator(Comparator comparator) {
        // Setting null goes back to SQLTypeComparator.
        this.comparator = comparator;
    }

    public int compare(Object o1, Object o2) {
        // Unwrapping either side lets a search compare a bare key with a list of entries.
        Object key1 = o1 instanceof Entry ? ((Entry) o1).key : o1;
        Object key2 = o2 instanceof Entry ? ((Entry) o2).key : o2;
        // Without a comparator of its own the keys are compared as JDBC values.
        Comparator c = comparator == null ? DEFAULT_COMPARATOR : comparator;
        return c.compare(key1, key2);
    }
}
