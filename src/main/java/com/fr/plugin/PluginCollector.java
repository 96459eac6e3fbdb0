package com.fr.plugin;

public class PluginCollector {

    public static PluginCollector getCollector() {
        return null;
    }
}
