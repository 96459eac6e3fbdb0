/*
 * Gives the value of a variable, with the calculator making the request passed in.
 */
package com.fr.stable.script;

public interface NameSpace {

    Object getVariable(Object var, CalculatorProvider cal);
}
