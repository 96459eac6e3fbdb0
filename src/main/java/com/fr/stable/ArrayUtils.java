package com.fr.stable;

public class ArrayUtils {

    public static final String[] EMPTY_STRING_ARRAY = null;

    public static Object[] addAll(Object[] array1, Object[] array2) {
        return null;
    }
}
