package com.fr.stable.script;

/**
 * What name spaces and plugins see of a calculator.
 */
public interface CalculatorProvider {

    /**
     * Resolves a variable through the calculator's name spaces.
     * @return the value of the first name space that gives one, or null
     */
    Object resolveVariable(Object var);

    /**
     * Looks up an attribute, such as one keyed by a CalculatorKey.
     */
    Object getAttribute(Object key);
}
