package com.fr.stable;

public class CodeUtils {

    public static String passwordEncode(String s) {
        return null;
    }

    public static String passwordDecode(String s) {
        return null;
    }
}
