package com.fr.performance.recorder;

public class EmptyPerformanceRecorderManager implements PerformanceRecorderManager {

    public static EmptyPerformanceRecorderManager getInstance() {
        return null;
    }

    public PerformanceRecorder getThreadPerformanceRecorder() {
        return null;
    }

    public void reset() {
    }
}
