package com.fr.plugin.dependence;

public class PluginServiceManager {

    public static PluginServiceManager serviceManager;

    public static boolean serviceStarted(String id) {
        return false;
    }

    public void addService(String id, PluginServiceCreator service) {
    }
}
