package com.fr.stable.plugin.event;

/**
 * Tells that a plugin became active or inactive, and which extra-class interfaces it supplies.
 */
public class PluginChangeEvent {
    private final String pluginID;
    private final boolean active;
    private final String[] interfaceNames;

    public PluginChangeEvent(String pluginID, boolean active, String[] interfaceNames) {
        this.pluginID = pluginID;
        this.active = active;
        // The array is kept as given; fire iterates over it, so it must not be null.
        this.interfaceNames = interfaceNames;
    }

    public String getPluginID() {
        return pluginID;
    }

    public boolean isActive() {
        return active;
    }

    public String[] getInterfaceNames() {
        return interfaceNames;
    }
}
