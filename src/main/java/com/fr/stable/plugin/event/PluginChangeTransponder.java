/*
 * Keeps one shared registry that maps each interface name to its listeners, and relays plugin
 * change events to them. Listeners register from their own constructor, under every name in their
 * registerInfo. fire gathers the listeners for the event's names while holding the lock, drops
 * duplicates, sorts them, and calls them after releasing the lock, so listener code runs without
 * blocking the registry. clearSpecificPluginListener empties the whole registry.
 */
package com.fr.stable.plugin.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands a plugin's change of active state to the listeners registered for the interfaces the
 * plugin supplies.
 */
public class PluginChangeTransponder {
    private static final PluginChangeTransponder INSTANCE = new PluginChangeTransponder();

    private final Map<String, List<AutoRegisterPluginActiveListener>> listeners = new HashMap<String, List<AutoRegisterPluginActiveListener>>();

    public static PluginChangeTransponder getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AutoRegisterPluginActiveListener listener) {
        // This runs inside the listener's superclass constructor, so registerInfo is called before
        // the subclass's field initialisers have run. A null info registers nothing.
        AutoRegisterPluginActiveListener.RegisterInfo info = listener.registerInfo();
        if (info == null) {
            return;
        }
        for (String name : info.getNames()) {
            List<AutoRegisterPluginActiveListener> list = listeners.get(name);
            if (list == null) {
                list = new ArrayList<AutoRegisterPluginActiveListener>();
                listeners.put(name, list);
            }
            list.add(listener);
        }
    }

    /**
     * Tells each listener of the event's interfaces once, higher priority first.
     */
    public void fire(PluginChangeEvent event) {
        List<AutoRegisterPluginActiveListener> toTell = new ArrayList<AutoRegisterPluginActiveListener>();
        synchronized (this) {
            for (String name : event.getInterfaceNames()) {
                List<AutoRegisterPluginActiveListener> list = listeners.get(name);
                if (list == null) {
                    continue;
                }
                for (AutoRegisterPluginActiveListener listener : list) {
                    // A listener registered under several of the event's names is told only once.
                    if (!toTell.contains(listener)) {
                        toTell.add(listener);
                    }
                }
            }
        }
        Collections.sort(toTell, new Comparator<AutoRegisterPluginActiveListener>() {
            @Override
            public int compare(AutoRegisterPluginActiveListener a, AutoRegisterPluginActiveListener b) {
                // Higher priority sorts first. For example, priorities 5 and 2 give 2 - 5 = -3,
                // which puts 5 ahead. The sort is stable, so equal priorities keep the order in
                // which they were gathered.
                return b.priority() - a.priority();
            }
        });
        for (AutoRegisterPluginActiveListener listener : toTell) {
            listener.pluginActiveStateChanged(event);
        }
    }

    /**
     * Drops every registered listener, so the ones of a reloaded plugin set register afresh.
     */
    public synchronized void clearSpecificPluginListener() {
        listeners.clear();
    }
}
