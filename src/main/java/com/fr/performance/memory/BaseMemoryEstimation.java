package com.fr.performance.memory;

/**
 * Declares no members; EmptyMemoryEstimation is the subclass used until another is registered.
 */
public abstract class BaseMemoryEstimation {
}
