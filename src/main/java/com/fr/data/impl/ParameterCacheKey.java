/*
 * Flattens parameters into one array of alternating names and values, so keys are equal and hash
 * alike when the same names and values come in the same order.
 */
package com.fr.data.impl;

import com.fr.stable.ParameterProvider;

import java.util.Arrays;

/**
 * Cache key made of parameters: equal when the parameters' names and values are equal.
 */
public class ParameterCacheKey extends DataCacheKey {

    private Object[] namesAndValues;

    public ParameterCacheKey(ParameterProvider[] parameters) {
        // A null array gives an empty key, equal to one from an empty array; three parameters fill
        // six slots.
        int len = parameters == null ? 0 : parameters.length;
        namesAndValues = new Object[len * 2];
        for (int i = 0; i < len; i++) {
            namesAndValues[i * 2] = parameters[i].getName();
            namesAndValues[i * 2 + 1] = parameters[i].getValue();
        }
    }

    public boolean equals(Object o) {
        return o instanceof ParameterCacheKey && Arrays.deepEquals(namesAndValues, ((ParameterCacheKey) o).namesAndValues);
    }

    public int hashCode() {
        return Arrays.deepHashCode(namesAndValues);
    }
}
