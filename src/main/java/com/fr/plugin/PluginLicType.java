package com.fr.plugin;

public enum PluginLicType {
    MACHINE, LIC_LOCK, PROJECT;

    public static PluginLicType parse(String type) {
        return null;
    }
}
