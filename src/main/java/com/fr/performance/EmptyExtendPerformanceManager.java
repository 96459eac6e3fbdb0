package com.fr.performance;

/**
 * The extension installed until a real one is registered; binding a session does nothing.
 */
public class EmptyExtendPerformanceManager implements ExtendPerformanceManager {

    /**
     * Stateless, so one instance serves every caller and thread.
     */
    private static final EmptyExtendPerformanceManager INSTANCE = new EmptyExtendPerformanceManager();

    private EmptyExtendPerformanceManager() {
    }

    public static EmptyExtendPerformanceManager getInstance() {
        return INSTANCE;
    }

    public void bindSessionInfo(String sessionID) {
    }
}
