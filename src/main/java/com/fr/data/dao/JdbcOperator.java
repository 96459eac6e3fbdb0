package com.fr.data.dao;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Select;

public class JdbcOperator {

    public static void execute(java.sql.Connection conn, String sql) throws Exception {
    }

    public static Object query(java.sql.Connection conn, String sql, ResultSetExtractor rse) throws Exception {
        return null;
    }

    public static Object executeQuery(java.sql.Connection conn, Dialect dialect, Select select, ResultSetExtractor rse) throws Exception {
        return null;
    }

    public static void execute(java.sql.Connection conn, Dialect dialect, DML dml) throws Exception {
    }
}
