package com.fr.plugin;

public class PluginMessage {

    public static void jarDamage(String pluginName) {
    }
}
