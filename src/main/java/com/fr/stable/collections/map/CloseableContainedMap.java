package com.fr.stable.collections.map;

import java.util.HashMap;
import java.util.Map;

public class CloseableContainedMap<K,V> extends HashMap<K,V> {

    public CloseableContainedMap(Class<? extends Map> mapClass) {
    }

    public CloseableContainedMap() {
    }
}
