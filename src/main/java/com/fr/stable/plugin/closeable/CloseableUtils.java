package com.fr.stable.plugin.closeable;

public class CloseableUtils {

    public static boolean isClosed(Object obj) {
        return false;
    }
}
