package com.fr.plugin.dependence;

import com.fr.general.FRLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the services plugin dependences name, by ID, and which of them have been started.
 */
public class PluginServiceManager {

    public static final PluginServiceManager serviceManager = new PluginServiceManager();

    private final Map<String, PluginServiceCreator> services = new HashMap<String, PluginServiceCreator>();
    /**
     * Guarded by the serviceManager instance, the same lock the synchronized instance methods
     * take.
     */
    private final Set<String> started = new HashSet<String>();

    public static boolean serviceStarted(String id) {
        synchronized (serviceManager) {
            return serviceManager.started.contains(id);
        }
    }

    /**
     * A new creator replaces any earlier one; if that ID already started, the new one is never
     * started.
     */
    public synchronized void addService(String id, PluginServiceCreator service) {
        services.put(id, service);
    }

    /**
     * Starts the service added under serviceID, once; an unknown ID or a failing start is logged
     * and the service stays not started.
     */
    public static void startService(String serviceID) {
        PluginServiceCreator service;
        synchronized (serviceManager) {
            if (serviceManager.started.contains(serviceID)) {
                return;
            }
            service = serviceManager.services.get(serviceID);
        }
        if (service == null) {
            FRLogger.getLogger().error("No plugin service: " + serviceID);
            return;
        }
        // The start runs outside the lock and is recorded only after it returns, so a failed start
        // can be retried later.
        try {
            service.startService();
            synchronized (serviceManager) {
                serviceManager.started.add(serviceID);
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }
}
