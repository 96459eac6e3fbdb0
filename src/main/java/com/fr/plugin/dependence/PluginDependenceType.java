package com.fr.plugin.dependence;

public enum PluginDependenceType {
    PLUGIN, RESOURCE_FILE, SERVICE;

    public static PluginDependenceType parse(String type) {
        return null;
    }
}
