package com.fr.stable;

import java.io.File;

public class StableUtils {

    public static String getFileTypeFromBytes(byte[] bytes) {
        return null;
    }

    public static boolean mkdirs(File dir) {
        return false;
    }

    public static Object construct(Class clazz) {
        return null;
    }

    public static String pathJoin(String... paths) {
        return null;
    }

    public static String getInstallHome() {
        return null;
    }

    public static boolean objectInstanceOf(Object obj, Class clazz) {
        return false;
    }

    public static boolean classInstanceOf(Class clazz, Class superClazz) {
        return false;
    }

    public static Object getInstance(Class clazz) {
        return null;
    }

    public static String join(String[] array, String separator) {
        return null;
    }
}
