package com.fr.general;

import java.io.IOException;

public class GeneralUtils {

    public static Class classForName(String name) throws ClassNotFoundException {
        return null;
    }

    public static String objectToString(Object o) {
        return null;
    }

    public static boolean isMacAddressMatch(String mac) throws IOException {
        return false;
    }

    public static boolean isUUIDMatch(String uuid) {
        return false;
    }
}
