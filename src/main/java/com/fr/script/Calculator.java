package com.fr.script;

import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

public class Calculator implements CalculatorProvider {

    public static Calculator createCalculator() {
        return null;
    }

    public static ParameterProvider[] processParameters(Calculator calculator, ParameterProvider[] parameters) {
        return null;
    }

    public void pushNameSpace(NameSpace ns) {
    }

    public void setAttribute(Object key, Object value) {
    }
}
