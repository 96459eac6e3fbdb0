package com.fr.stable;

import java.util.LinkedHashMap;

public class ListMap<K,V> extends LinkedHashMap<K,V> {
}
