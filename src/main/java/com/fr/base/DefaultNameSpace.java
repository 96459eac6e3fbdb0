/*
 * The one shared name space fetches the current ConfigManager instance on every lookup, so after
 * an environment change it sees the new parameters.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

/**
 * Resolves a name to the value of the server's global parameter of that name.
 */
public class DefaultNameSpace implements NameSpace {

    private static final DefaultNameSpace instance = new DefaultNameSpace();

    public static DefaultNameSpace getInstance() {
        return instance;
    }

    private DefaultNameSpace() {
    }

    @Override
    public Object getVariable(Object var, CalculatorProvider cal) {
        Parameter[] parameters = ConfigManager.getProviderInstance().getGlobal_Parameters();
        if (parameters == null) {
            return null;
        }
        // The first parameter whose name ComparatorUtils.equals matches var wins; null entries are
        // skipped, and no match gives null.
        for (Parameter parameter : parameters) {
            if (parameter != null && ComparatorUtils.equals(parameter.getName(), var)) {
                return parameter.getValue();
            }
        }
        return null;
    }
}
