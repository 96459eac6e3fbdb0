package com.fr.performance;

public class EmptyRuntimeMonitor implements IRuntimeMonitor {

    public static EmptyRuntimeMonitor getInstance() {
        return null;
    }
}
