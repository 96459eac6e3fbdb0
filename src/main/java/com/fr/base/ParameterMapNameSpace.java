/*
 * Wraps the caller's map without copying it, so later changes to the map show in lookups; create
 * is the only way to build one.
 */
package com.fr.base;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

import java.util.Map;

/**
 * Resolves names from a map of parameter values.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {

    private Map<String, Object> map;

    private ParameterMapNameSpace(Map<String, Object> map) {
        this.map = map;
    }

    public static NameSpace create(Map<String,Object> map) {
        return new ParameterMapNameSpace(map);
    }

    public Object getVariable(Object var, CalculatorProvider cal) {
        if (map == null || var == null) {
            return null;
        }
        // Looks the key up by var.toString(), so a non-String variable still finds its string key.
        return map.get(var.toString());
    }
}
