package com.fr.data.core;

public class DataCoreUtils {

    public static int calculateOracleType(String s) {
        return 0;
    }
}
