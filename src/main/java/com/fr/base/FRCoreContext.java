package com.fr.base;

import com.fr.stable.LicUtils;

/**
 * The registered product licence of this installation.
 */
public class FRCoreContext {

    /**
     * The product licence file's content, or null when no licence is registered.
     */
    public static byte[] getBytes() {
        // Asked of LicUtils on every call; nothing is kept here.
        return LicUtils.getBytes();
    }
}
