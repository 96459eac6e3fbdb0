package com.fr.general;

import java.lang.reflect.Array;

public class ComparatorUtils {

    /**
     * Null-safe equality: two nulls are equal, null equals nothing else. Arrays (primitive ones
     * too) are compared element by element, nested arrays included.
     */
    public static boolean equals(Object a, Object b) {
        // This also covers two nulls.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Only when both are arrays. An array against a non-array falls through to equals, which
        // is identity for arrays.
        if (a.getClass().isArray() && b.getClass().isArray()) {
            int len = Array.getLength(a);
            if (len != Array.getLength(b)) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                // Elements are boxed, so int[]{1} equals Integer[]{1}, but int[]{1} does not equal
                // long[]{1}.
                if (!equals(Array.get(a, i), Array.get(b, i))) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }
}
