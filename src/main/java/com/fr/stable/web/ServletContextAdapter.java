package com.fr.stable.web;

/**
 * A listener that does nothing; subclasses override the events they need.
 */
public class ServletContextAdapter implements ServletContextListener {

    /**
     * Called by ServletContext.fireServletStartListener; does nothing here.
     */
    public void onServletStart() {
    }

    public void onServletStop() {
    }
}
