package com.fr.script;

import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves variables through an ordered list of name spaces and holds attributes for them.
 */
public class Calculator implements CalculatorProvider {

    private List<NameSpace> nameSpaces = new ArrayList<NameSpace>();
    private Map<Object, Object> attributes = new HashMap<Object, Object>();

    private Calculator() {
    }

    public static Calculator createCalculator() {
        return new Calculator();
    }

    /**
     * Copies of the parameters, each holding the value the calculator resolves for its name,
     * or its own value when the calculator resolves none.
     */
    public static ParameterProvider[] processParameters(Calculator calculator, ParameterProvider[] parameters) {
        // A null array gives an empty one, never null.
        if (parameters == null) {
            return new ParameterProvider[0];
        }
        ParameterProvider[] processed = new ParameterProvider[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            try {
                // Cloned so the caller's parameters are left unchanged.
                processed[i] = (ParameterProvider) parameters[i].clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            Object value = calculator == null ? null : calculator.resolveVariable(processed[i].getName());
            // A null result keeps the parameter's own value, so no parameter can be set to null
            // this way.
            if (value != null) {
                processed[i].setValue(value);
            }
        }
        return processed;
    }

    /**
     * Name spaces are asked in the order they were pushed.
     */
    public void pushNameSpace(NameSpace ns) {
        // A null name space is dropped silently.
        if (ns != null) {
            nameSpaces.add(ns);
        }
    }

    public Object resolveVariable(Object var) {
        if (var == null) {
            return null;
        }
        // The first name space that gives a non-null value wins; later ones are not asked.
        for (int i = 0; i < nameSpaces.size(); i++) {
            // The calculator passes itself, so a name space can resolve other variables through
            // it.
            Object value = nameSpaces.get(i).getVariable(var, this);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }
}
