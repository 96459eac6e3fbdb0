package com.fr.data.core.db.dialect;

public class TypeUtils {

    public static String getTypeName(int type) {
        return null;
    }
}
