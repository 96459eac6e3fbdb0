/*
 * Takes a template path and an untyped parameter map through setters.
 */
package com.fr.stable.web;

import java.util.Map;

public interface Weblet {

    void setTplPath(String tplPath);

    void setParameterMap(Map parameterMap);
}
