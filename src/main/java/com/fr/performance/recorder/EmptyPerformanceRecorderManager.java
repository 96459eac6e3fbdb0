package com.fr.performance.recorder;

/**
 * The recorder manager installed until a real one is registered. Every thread gets the same
 * recorder, which records nothing.
 */
public class EmptyPerformanceRecorderManager implements PerformanceRecorderManager {

    private static final EmptyPerformanceRecorderManager INSTANCE = new EmptyPerformanceRecorderManager();

    /**
     * It has nothing to implement and holds no state, so one instance serves every thread.
     */
    private static final PerformanceRecorder EMPTY_RECORDER = new PerformanceRecorder() {
    };

    private EmptyPerformanceRecorderManager() {
    }

    public static EmptyPerformanceRecorderManager getInstance() {
        return INSTANCE;
    }

    public PerformanceRecorder getThreadPerformanceRecorder() {
        return EMPTY_RECORDER;
    }

    /**
     * Nothing to reset: the shared recorder holds no state.
     */
    public void reset() {
    }
}
