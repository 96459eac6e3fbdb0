package com.fr.stable.plugin;

import java.io.Serializable;

/**
 * The ID and name of the plugin an extra class comes from. NULL stands for classes that belong to
 * no plugin (the environment's own extra.xml).
 */
public class PluginSimplify implements Serializable {

    public static final PluginSimplify NULL = new PluginSimplify("", "");

    private final String pluginID;
    private final String pluginName;

    /**
     * Neither part is checked, so a null part prints as "null".
     */
    public PluginSimplify(String pluginID, String pluginName) {
        this.pluginID = pluginID;
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginID() {
        return pluginID;
    }

    @Override
    public String toString() {
        // Prints as name(id); for example, a plugin named Demo with ID 7 prints as Demo(7).
        return pluginName + "(" + pluginID + ")";
    }
}
