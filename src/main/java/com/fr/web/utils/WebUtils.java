package com.fr.web.utils;

import com.fr.script.CalculatorMap;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class WebUtils {

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        // A null request or a null name gives null instead of throwing.
        return req == null || name == null ? null : req.getParameter(name);
    }

    /**
     * The parameters a session executes with, as a map of their own; null when there are none.
     */
    public static Map<String,Object> dealWithExecuteParamMap(CalculatorMap<String,Object> map) {
        // Copied into a HashMap, so changes to the result do not reach the session's map.
        return map == null ? null : new HashMap<String, Object>(map);
    }
}
