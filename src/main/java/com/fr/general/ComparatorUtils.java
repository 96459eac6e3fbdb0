package com.fr.general;

public class ComparatorUtils {

    public static boolean equals(Object a, Object b) {
        return false;
    }
}
