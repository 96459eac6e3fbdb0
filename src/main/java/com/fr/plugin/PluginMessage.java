package com.fr.plugin;

import com.fr.general.FRLogger;

/**
 * Reports plugin problems to the log and the plugin error collector.
 */
public class PluginMessage {

    public static void jarDamage(String pluginName) {
        String msg = "Plugin jar damaged: " + pluginName;
        FRLogger.getLogger().error(msg);
        // Logged, and also kept for the server to show.
        PluginCollector.getCollector().addError(msg);
    }
}
