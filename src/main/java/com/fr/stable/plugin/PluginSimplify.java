package com.fr.stable.plugin;

public class PluginSimplify {

    public static final PluginSimplify NULL = null;

    public String getPluginName() {
        return null;
    }

    public String getPluginID() {
        return null;
    }
}
