package com.fr.performance.info;

public interface IRuntimeInfo {

    /**
     * Clears what the info holds; the empty info does nothing.
     */
    void reset();
}
