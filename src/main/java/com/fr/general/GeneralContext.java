package com.fr.general;

import com.fr.stable.EnvChangedListener;
import com.fr.stable.RegStatusChangedListener;
import com.fr.stable.plugin.PluginReadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current environment and the listeners told when it, the registration status or the
 * plugin reading change. Listeners run in the order they were added; a listener may add others
 * while it runs, those are not run in the same firing.
 */
public class GeneralContext {

    /**
     * volatile, so a provider set on one thread is seen at once by all others.
     */
    private static volatile EnvProvider envProvider;

    /**
     * Copy-on-write lists: each firing iterates a snapshot. Adding during a firing takes effect on
     * the next firing, and adding from several threads needs no lock.
     */
    private static final List<EnvChangedListener> envChangedListeners = new CopyOnWriteArrayList<EnvChangedListener>();

    // run after all of envChangedListeners
    private static final List<EnvChangedListener> lastEnvChangedListeners = new CopyOnWriteArrayList<EnvChangedListener>();

    private static final List<RegStatusChangedListener> regStatusChangedListeners = new CopyOnWriteArrayList<RegStatusChangedListener>();

    private static final List<PluginReadListener> pluginReadListeners = new CopyOnWriteArrayList<PluginReadListener>();

    public static void addEnvChangedListener(EnvChangedListener l) {
        envChangedListeners.add(l);
    }

    public static void addEnvChangedListenerToLast(EnvChangedListener l) {
        lastEnvChangedListeners.add(l);
    }

    public static void fireEnvChangedListener() {
        // A listener that throws ends the firing; the later ones do not run, including those of
        // lastEnvChangedListeners.
        for (EnvChangedListener l : envChangedListeners) {
            l.envChanged();
        }
        for (EnvChangedListener l : lastEnvChangedListeners) {
            l.envChanged();
        }
    }

    public static void addRegStatusChangedListener(RegStatusChangedListener l) {
        regStatusChangedListeners.add(l);
    }

    /**
     * Every listener gets the same reg value, in the order they were added.
     */
    public static void fireRegStatusChangedListener(boolean reg) {
        for (RegStatusChangedListener l : regStatusChangedListeners) {
            l.regStatusChanged(reg);
        }
    }

    public static void addPluginReadListener(PluginReadListener l) {
        pluginReadListeners.add(l);
    }

    public static void firePluginReadListener(PluginReadListener.Status status) {
        for (PluginReadListener l : pluginReadListeners) {
            l.success(status);
        }
    }

    /**
     * The current environment, as FRContext.setCurrentEnv hands it on; null before any is set.
     */
    public static EnvProvider getEnvProvider() {
        return envProvider;
    }

    public static void setEnvProvider(EnvProvider provider) {
        envProvider = provider;
    }
}
