package com.fr.performance;

public interface ExtendPerformanceManager {

    /**
     * Implementations may ignore the call, as the empty one does.
     */
    void bindSessionInfo(String sessionID);
}
