package com.fr.plugin.dependence;

/**
 * What a plugin depends on: another plugin, a resource file, or a service it starts.
 */
public enum PluginDependenceType {
    PLUGIN, RESOURCE_FILE, SERVICE;

    /**
     * Reads the type attribute of a dependence Item ("plugin", "resource_file", "service", any
     * case); a blank or unknown type is a plugin dependence.
     */
    public static PluginDependenceType parse(String type) {
        if (type != null) {
            for (PluginDependenceType dependenceType : values()) {
                // Trimmed first, so " SERVICE " matches SERVICE; a null type also falls through to
                // PLUGIN.
                if (dependenceType.name().equalsIgnoreCase(type.trim())) {
                    return dependenceType;
                }
            }
        }
        return PLUGIN;
    }
}
