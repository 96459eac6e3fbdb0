package com.fr.data.core.db;

import java.sql.ResultSet;
import java.sql.Statement;

public class DBUtils {

    public static void closeResultSet(ResultSet rs) {
    }

    public static void closeStatement(Statement st) {
    }

    public static void closeConnection(java.sql.Connection conn) {
    }
}
