package com.fr.stable.collections.map;

public class ObjectIntMap<K> {

    public ObjectIntMap() {
    }

    public int get(K key, int defaultValue) {
        return 0;
    }

    public void put(K key, int value) {
    }

    public void clear() {
    }
}
