package com.fr.general;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class GeneralUtils {

    /**
     * The class of that name, looked for by the thread's context class loader first, then by the
     * loader of this class.
     */
    public static Class classForName(String name) throws ClassNotFoundException {
        // The context loader is tried first so that classes only it can see are found.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                // true: the class is initialised, so its static blocks run.
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // try the loader of this class below
            }
        }
        // Uses the loader of this class; a miss here throws ClassNotFoundException to the caller.
        return Class.forName(name);
    }

    /**
     * The text of a value; null gives "".
     */
    public static String objectToString(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Whether one of this machine's network cards has the MAC address mac ("00-1A-2B-..." or
     * "00:1a:2b:...").
     */
    public static boolean isMacAddressMatch(String mac) throws IOException {
        if (mac == null) {
            return false;
        }
        // Dashes, colons and spaces are dropped: "00-1A-2B-3C-4D-5E" becomes "001A2B3C4D5E".
        String wanted = mac.replaceAll("[-:\\s]", "");
        for (byte[] address : getHardwareAddresses()) {
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            // The card's address is built from uppercase hex digits, and the comparison ignores
            // case, so lowercase input matches too.
            if (sb.toString().equalsIgnoreCase(wanted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether uuid is this machine's ID: the name-based UUID of one of its MAC addresses.
     */
    public static boolean isUUIDMatch(String uuid) {
        if (uuid == null) {
            return false;
        }
        try {
            for (byte[] address : getHardwareAddresses()) {
                // nameUUIDFromBytes gives a version 3 UUID from the MD5 of the raw address bytes.
                // Case and surrounding spaces of uuid are ignored.
                if (UUID.nameUUIDFromBytes(address).toString().equalsIgnoreCase(uuid.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A failure listing the cards is logged and counts as no match.
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    private static List<byte[]> getHardwareAddresses() throws IOException {
        List<byte[]> addresses = new ArrayList<byte[]>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // A null enumeration counts as no network cards.
        while (interfaces != null && interfaces.hasMoreElements()) {
            byte[] address = interfaces.nextElement().getHardwareAddress();
            // Cards without a hardware address, such as loopback, are skipped.
            if (address != null && address.length > 0) {
                addresses.add(address);
            }
        }
        return addresses;
    }
}
