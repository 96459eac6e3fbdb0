package com.fr.stable.plugin.closeable;

public class CloseableUtils {

    /**
     * True only for a Closeable that reports closed; any other object counts as open.
     */
    public static boolean isClosed(Object obj) {
        // Null counts as open, because instanceof is false for null.
        return obj instanceof Closeable && ((Closeable) obj).isClosed();
    }
}
