package com.fr.stable.web;

import com.fr.general.FRLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners told when the web application starts and stops.
 */
public class ServletContext {

    /**
     * Copy-on-write lets listeners be added during a fire; the running loop does not see them.
     */
    private static List<ServletContextListener> listeners = new CopyOnWriteArrayList<ServletContextListener>();

    public static void addServletContextListener(ServletContextListener listener) {
        // Null is dropped so that the fire loops never meet one.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Tells every listener, in the order they were added, that the application has started.
     */
    public static void fireServletStartListener() {
        for (ServletContextListener listener : listeners) {
            // A RuntimeException is logged and the later listeners still start; Errors still
            // propagate.
            try {
                listener.onServletStart();
            } catch (RuntimeException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Tells every listener, in the order they were added, that the application is stopping.
     */
    public static void fireServletStopListener() {
        for (ServletContextListener listener : listeners) {
            try {
                listener.onServletStop();
            } catch (RuntimeException e) {
                // one failing listener does not keep the others from stopping
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
