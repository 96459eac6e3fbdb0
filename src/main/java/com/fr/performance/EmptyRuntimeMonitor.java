package com.fr.performance;

/**
 * The monitor installed until a real one is registered; it watches nothing.
 */
public class EmptyRuntimeMonitor implements IRuntimeMonitor {

    private static final EmptyRuntimeMonitor INSTANCE = new EmptyRuntimeMonitor();

    /**
     * Private: the shared INSTANCE from getInstance is the only one.
     */
    private EmptyRuntimeMonitor() {
    }

    public static EmptyRuntimeMonitor getInstance() {
        return INSTANCE;
    }
}
