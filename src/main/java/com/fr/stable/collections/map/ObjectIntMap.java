/*
 * Keeps int values under object keys, boxed in a HashMap, and hands back a caller-chosen default
 * for keys that have no entry.
 */
package com.fr.stable.collections.map;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps keys to int values.
 */
public class ObjectIntMap<K> {

    private Map<K, Integer> map = new HashMap<K, Integer>();

    public ObjectIntMap() {
    }

    public int get(K key, int defaultValue) {
        Integer value = map.get(key);
        return value == null ? defaultValue : value;
    }

    public void put(K key, int value) {
        map.put(key, value);
    }

    public void clear() {
        map.clear();
    }
}
