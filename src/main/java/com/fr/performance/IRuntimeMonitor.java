package com.fr.performance;

/**
 * Declares no members; EmptyRuntimeMonitor is the do-nothing implementation.
 */
public interface IRuntimeMonitor {
}
