package com.fr.data.core.db.dialect;

import com.fr.general.FRLogger;

import java.sql.SQLException;

public class DialectFactory {

    private DialectFactory() {
    }

    /**
     * @return the dialect of a known JDBC driver class, or null for any other driver
     */
    public static Dialect try2GenerateDialectByDriver(String driverName) {
        if (driverName == null) {
            return null;
        }
        // Matched by package prefix, so any driver class in these packages counts.
        if (driverName.startsWith("oracle.jdbc.")) {
            return new OracleDialect();
        }
        if (driverName.startsWith("org.hsqldb.")) {
            return new HSQLDialect();
        }
        return null;
    }

    /**
     * Picks the dialect by the product name the database reports; a database without a dialect of
     * its own, or one that cannot be asked, gets the plain one.
     */
    public static Dialect generateDialect(java.sql.Connection conn) {
        String product = null;
        try {
            if (conn != null) {
                product = conn.getMetaData().getDatabaseProductName();
            }
        } catch (SQLException e) {
            // A failure to read the metadata is logged, and the plain dialect is used.
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        // Case is ignored, so "Oracle" and "HSQL Database Engine" both match.
        product = product == null ? "" : product.toLowerCase();
        if (product.contains("oracle")) {
            return new OracleDialect();
        }
        if (product.contains("hsql")) {
            return new HSQLDialect();
        }
        return new GenericDialect();
    }
}
