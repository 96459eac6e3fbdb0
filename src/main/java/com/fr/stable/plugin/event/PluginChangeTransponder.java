package com.fr.stable.plugin.event;

public class PluginChangeTransponder {

    public static PluginChangeTransponder getInstance() {
        return null;
    }

    public void clearSpecificPluginListener() {
    }
}
