package com.fr.performance.memory;

/**
 * The estimation installed until a real one is registered; it estimates nothing.
 */
public class EmptyMemoryEstimation extends BaseMemoryEstimation {

    private static final EmptyMemoryEstimation INSTANCE = new EmptyMemoryEstimation();

    /**
     * Private: the shared INSTANCE from getInstance is the only one.
     */
    private EmptyMemoryEstimation() {
    }

    public static EmptyMemoryEstimation getInstance() {
        return INSTANCE;
    }
}
