package com.fr.performance.recorder;

public interface PerformanceRecorderManager {

    /**
     * The recorder for the calling thread; the empty manager returns one for all.
     */
    PerformanceRecorder getThreadPerformanceRecorder();

    void reset();
}
