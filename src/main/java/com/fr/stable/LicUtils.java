package com.fr.stable;

public class LicUtils {

    public static byte[] getBytes() {
        return null;
    }

    public static boolean isTempLic() {
        return false;
    }
}
