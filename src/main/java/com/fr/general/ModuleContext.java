/*
 * Registry of started modules by name, kept in a concurrent map so threads can register and look
 * up at once.
 */
package com.fr.general;

import com.fr.module.TopModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the started modules by name.
 */
public class ModuleContext {

    private static Map<String, TopModule> startedModules = new ConcurrentHashMap<String, TopModule>();

    public static void registerStartedModule(String name, TopModule module) {
        // Registering a name again replaces the earlier module.
        startedModules.put(name, module);
    }

    public static TopModule getModule(String name) {
        // Null when nothing was registered under the name.
        return startedModules.get(name);
    }
}
