package com.fr.plugin.dependence;

/**
 * A service a plugin depends on; the class named by a SERVICE dependence implements it and is
 * started once, when the environment starts that service.
 */
public interface PluginServiceCreator {

    /**
     * A throw leaves the service not started, and a later request tries again.
     */
    void startService() throws Exception;
}
