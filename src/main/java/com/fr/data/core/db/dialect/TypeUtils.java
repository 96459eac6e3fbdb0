package com.fr.data.core.db.dialect;

import java.sql.JDBCType;

public class TypeUtils {

    private TypeUtils() {
    }

    /**
     * @param type a java.sql.Types code
     * @return its JDBC name, such as TIMESTAMP for 93, or null for a code JDBC does not know
     */
    public static String getTypeName(int type) {
        // JDBCType.valueOf throws for codes it lacks, such as vendor-specific ones.
        try {
            return JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
