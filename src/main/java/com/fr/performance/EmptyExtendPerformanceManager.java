package com.fr.performance;

public class EmptyExtendPerformanceManager implements ExtendPerformanceManager {

    public static EmptyExtendPerformanceManager getInstance() {
        return null;
    }

    public void bindSessionInfo(String sessionID) {
    }
}
