package com.fr.stable.plugin.closeable;

/**
 * An object that can stop being usable, such as an instance from a plugin that is no longer active.
 */
public interface Closeable {

    /**
     * Once this is true, CloseableContainedSet hides the object from iteration, size and lookups.
     */
    boolean isClosed();
}
