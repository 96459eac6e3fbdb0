package com.fr.data.core.db.dialect;

public class DialectFactory {

    public static Dialect try2GenerateDialectByDriver(String driverName) {
        return null;
    }

    public static Dialect generateDialect(java.sql.Connection conn) {
        return null;
    }
}
