package com.fr.script;

import java.util.HashMap;

/**
 * The map of parameters a calculator works with.
 */
public class CalculatorMap<K,V> extends HashMap<K,V> {

    private static final long serialVersionUID = 1L;

    /**
     * A new empty map on each call, which the caller may change freely.
     */
    public static <K,V> CalculatorMap<K,V> createEmptyMap() {
        return new CalculatorMap<K,V>();
    }
}
