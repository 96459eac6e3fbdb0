package com.fr.general;

import com.fr.stable.EnvChangedListener;
import com.fr.stable.RegStatusChangedListener;
import com.fr.stable.plugin.PluginReadListener;

public class GeneralContext {

    public static void addEnvChangedListener(EnvChangedListener l) {
    }

    public static void addEnvChangedListenerToLast(EnvChangedListener l) {
    }

    public static void addRegStatusChangedListener(RegStatusChangedListener l) {
    }

    public static void addPluginReadListener(PluginReadListener l) {
    }

    public static void firePluginReadListener(PluginReadListener.Status status) {
    }

    public static EnvProvider getEnvProvider() {
        return null;
    }
}
