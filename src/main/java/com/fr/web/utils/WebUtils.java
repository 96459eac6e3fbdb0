package com.fr.web.utils;

import com.fr.script.CalculatorMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

public class WebUtils {

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return null;
    }

    public static Map<String,Object> dealWithExecuteParamMap(CalculatorMap<String,Object> map) {
        return null;
    }
}
