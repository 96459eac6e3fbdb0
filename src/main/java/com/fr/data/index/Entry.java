package com.fr.data.index;

/**
 * One index entry: a key and the row of the data model it was read from.
 */
public class Entry {

    public Object key;

    /**
     * Leads a found key back to its row in the data model.
     */
    public int row;

    public Entry(Object key, int row) {
        this.key = key;
        this.row = row;
    }
}
