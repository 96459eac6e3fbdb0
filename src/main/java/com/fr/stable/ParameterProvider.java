package com.fr.stable;

/**
 * A named value handed to table data and formulas.
 */
public interface ParameterProvider {

    String getName();

    Object getValue();

    void setValue(Object value);

    /**
     * processParameters sets values on clones, so a clone must not share what setValue changes.
     */
    Object clone() throws CloneNotSupportedException;
}
