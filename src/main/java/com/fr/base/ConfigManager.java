package com.fr.base;

public class ConfigManager {

    public static ConfigManagerProvider getProviderInstance() {
        return null;
    }
}
