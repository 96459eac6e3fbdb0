package com.fr.stable.plugin.closeable;

public interface Closeable {

    boolean isClosed();
}
