/*
 * Calculator attribute key, built only through createKey. Equality and the hash use the name
 * alone, and a null name is allowed.
 */
package com.fr.stable.script;

/**
 * Key of a calculator attribute. Two keys with the same name are equal.
 */
public class CalculatorKey {

    private String name;

    private CalculatorKey(String name) {
        this.name = name;
    }

    public static CalculatorKey createKey(String name) {
        return new CalculatorKey(name);
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        // Two keys with null names are equal, and a null name never equals a non-null one.
        return o instanceof CalculatorKey && (name == null ? ((CalculatorKey) o).name == null : name.equals(((CalculatorKey) o).name));
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return name;
    }
}
