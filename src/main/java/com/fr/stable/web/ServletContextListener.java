/*
 * A pair of callbacks for the web application starting and stopping.
 */
package com.fr.stable.web;

public interface ServletContextListener {

    void onServletStart();

    void onServletStop();
}
