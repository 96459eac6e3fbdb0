package com.fr.stable;

import java.lang.reflect.Array;

public class ArrayUtils {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * A new array of array1's component type with the items of array1 and then those of array2.
     * With one array null, a copy of the other is returned (null when both are).
     */
    public static Object[] addAll(Object[] array1, Object[] array2) {
        if (array1 == null) {
            return array2 == null ? null : array2.clone();
        }
        if (array2 == null) {
            return array1.clone();
        }
        // array2's items must fit array1's component type: String[] plus Integer[] throws
        // ArrayStoreException.
        Object[] joined = (Object[]) Array.newInstance(array1.getClass().getComponentType(), array1.length + array2.length);
        System.arraycopy(array1, 0, joined, 0, array1.length);
        System.arraycopy(array2, 0, joined, array1.length, array2.length);
        return joined;
    }
}
