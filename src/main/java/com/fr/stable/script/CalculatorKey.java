package com.fr.stable.script;

public class CalculatorKey {

    public static CalculatorKey createKey(String name) {
        return null;
    }
}
