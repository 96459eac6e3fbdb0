package com.fr.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the plugin errors found while plugins load (such as a damaged jar), for the server to
 * show.
 */
public class PluginCollector {
    private static final PluginCollector COLLECTOR = new PluginCollector();

    /**
     * Guarded by this object's monitor; getErrors hands out a copy, so callers never see later
     * additions.
     */
    private final List<String> errors = new ArrayList<String>();

    public static PluginCollector getCollector() {
        return COLLECTOR;
    }

    public synchronized void addError(String error) {
        errors.add(error);
    }

    public synchronized String[] getErrors() {
        return errors.toArray(new String[errors.size()]);
    }
}
