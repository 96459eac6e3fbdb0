package com.fr.stable;

public class StringUtils {

    public static final String EMPTY = "";

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String s) {
        // trim counts only characters up to a space as whitespace.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Joins the items with the separator; a null array gives EMPTY and null items are written as "".
     */
    public static String join(String separator, String[] array) {
        if (array == null) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // A null separator joins items directly; {"a", null, "b"} with "," gives "a,,b".
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }
}
