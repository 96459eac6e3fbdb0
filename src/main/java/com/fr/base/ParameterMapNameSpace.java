package com.fr.base;

import com.fr.stable.script.NameSpace;
import java.util.Map;

public class ParameterMapNameSpace {

    public static NameSpace create(Map<String,Object> map) {
        return null;
    }
}
