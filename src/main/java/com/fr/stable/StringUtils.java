package com.fr.stable;

public class StringUtils {

    public static final String EMPTY = null;

    public static boolean isBlank(String s) {
        return false;
    }

    public static boolean isNotBlank(String s) {
        return false;
    }

    public static boolean isEmpty(String s) {
        return false;
    }

    public static boolean isNotEmpty(String s) {
        return false;
    }

    public static String join(String separator, String[] array) {
        return null;
    }
}
