package com.fr.data.core;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OracleTypes;

public class DataCoreUtils {

    private static final Map<String, Integer> ORACLE_TYPES = new HashMap<String, Integer>();

    static {
        // Keys are upper case to match the upper-cased input. A name listed twice would take the
        // later code.
        put(Types.VARCHAR, "VARCHAR", "VARCHAR2", "NVARCHAR2", "STRING", "LONG");
        put(Types.CHAR, "CHAR", "NCHAR");
        put(Types.NUMERIC, "NUMBER", "NUMERIC");
        put(Types.DECIMAL, "DECIMAL");
        put(Types.INTEGER, "INTEGER", "INT", "PLS_INTEGER", "BINARY_INTEGER");
        put(Types.FLOAT, "FLOAT", "BINARY_FLOAT");
        put(Types.DOUBLE, "DOUBLE", "BINARY_DOUBLE");
        put(Types.DATE, "DATE");
        put(Types.TIMESTAMP, "TIMESTAMP");
        put(Types.CLOB, "CLOB", "NCLOB");
        put(Types.BLOB, "BLOB");
        put(Types.BOOLEAN, "BOOLEAN");
    }

    private DataCoreUtils() {
    }

    private static void put(int type, String... names) {
        for (String name : names) {
            ORACLE_TYPES.put(name, type);
        }
    }

    /**
     * Maps an Oracle type name, as written for a procedure parameter, to its type code. Any kind of
     * cursor gives OracleTypes.CURSOR (-10); a size such as VARCHAR2(20) is ignored; an unknown or
     * missing name gives VARCHAR.
     */
    public static int calculateOracleType(String s) {
        // A null name is treated as empty, which gives VARCHAR.
        String name = s == null ? "" : s.trim().toUpperCase();
        // Checked before any size is cut off, so "SYS_REFCURSOR" and "REF CURSOR" both give
        // CURSOR.
        if (name.contains("CURSOR")) {
            return OracleTypes.CURSOR;
        }
        // For example, "varchar2(20)" becomes "VARCHAR2" and gives Types.VARCHAR; "NUMBER(10, 2)"
        // gives NUMERIC.
        int bracket = name.indexOf('(');
        if (bracket >= 0) {
            name = name.substring(0, bracket).trim();
        }
        Integer type = ORACLE_TYPES.get(name);
        return type == null ? Types.VARCHAR : type;
    }
}
