package com.fr.stable;

public class ProductConstants {

    public static String getEnvHome() {
        return null;
    }
}
