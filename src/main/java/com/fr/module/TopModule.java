package com.fr.module;

/**
 * Top of the module hierarchy: a module is started once when the server comes up and stopped when it goes down.
 */
public abstract class TopModule {

    public TopModule() {
    }

    /**
     * Start and stop do nothing here; subclasses override what they need.
     */
    public void start() {
    }

    public void stop() {
    }

    /**
     * Base names of the module's locale resources.
     */
    public abstract String[] getLocaleFile();
}
