/*
 * Three static helpers each close a result set, a statement or a connection, one per call.
 */
package com.fr.data.core.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Quiet closing for finally blocks: null is skipped and a failure to close is ignored.
 */
public class DBUtils {

    /**
     * Only static use; the private constructor blocks instances.
     */
    private DBUtils() {
    }

    /**
     * Because the SQLException is swallowed, calling these in a finally block cannot mask an
     * exception thrown by the try block.
     */
    public static void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException ignore) {
            }
        }
    }

    public static void closeStatement(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException ignore) {
            }
        }
    }

    public static void closeConnection(java.sql.Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException ignore) {
            }
        }
    }
}
