package com.fr.data.index;

public class Entry {

    public Object key;

    public int row;

    public Entry(Object key, int row) {
    }

    public Entry() {
    }
}
