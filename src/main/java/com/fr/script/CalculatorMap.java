package com.fr.script;

import java.util.HashMap;

public class CalculatorMap<K,V> extends HashMap<K,V> {

    public static <K,V> CalculatorMap<K,V> createEmptyMap() {
        return null;
    }
}
