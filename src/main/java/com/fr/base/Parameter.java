/*
 * A mutable name-value pair whose equality and hash both use the name and the value, either of
 * which may be null.
 */
package com.fr.base;

import com.fr.stable.ParameterProvider;

import java.io.Serializable;

/**
 * A parameter: a name and its value.
 */
public class Parameter implements ParameterProvider, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Object value;

    public Parameter() {
    }

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * A shallow copy: the clone shares the same value object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object o) {
        if (!(o instanceof Parameter)) {
            return false;
        }
        Parameter other = (Parameter) o;
        return equals(name, other.name) && equals(value, other.value);
    }

    private static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        // Example: name "a" with a null value gives 97 × 31 + 0 = 3007.
        return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    public String toString() {
        // A null name or value prints as "null", as in "x=null".
        return name + "=" + value;
    }
}
