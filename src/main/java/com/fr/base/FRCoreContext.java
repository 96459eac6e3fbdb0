package com.fr.base;

public class FRCoreContext {

    public static byte[] getBytes() {
        return null;
    }
}
