package com.fr.performance.recorder;

/**
 * Declares no members; EmptyPerformanceRecorderManager hands out one shared empty instance.
 */
public interface PerformanceRecorder {
}
