/*
 * Static helpers that run raw SQL text or a DML object on a caller's connection, handing any
 * query's open result set to a ResultSetExtractor. Each method closes the statement and result set
 * it opened in a finally block, whether the work succeeded or threw, and never touches commit or
 * the connection.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Select;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Runs SQL and DML statements on a connection the caller opens and closes.
 */
public class JdbcOperator {

    private JdbcOperator() {
    }

    public static void execute(java.sql.Connection conn, String sql) throws Exception {
        Statement st = conn.createStatement();
        try {
            st.execute(sql);
        } finally {
            DBUtils.closeStatement(st);
        }
    }

    public static Object query(java.sql.Connection conn, String sql, ResultSetExtractor rse) throws Exception {
        Statement st = conn.createStatement();
        ResultSet rs = null;
        try {
            rs = st.executeQuery(sql);
            // The extractor must read everything it needs now; the result set is closed once this
            // returns.
            return rse.extractData(rs);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(st);
        }
    }

    public static Object executeQuery(java.sql.Connection conn, Dialect dialect, Select select, ResultSetExtractor rse) throws Exception {
        // The Select's own dialect, if set, wins over this argument; if binding a value fails,
        // createPreparedStatement closes the statement itself.
        PreparedStatement ps = select.createPreparedStatement(conn, dialect);
        ResultSet rs = null;
        try {
            rs = ps.executeQuery();
            return rse.extractData(rs);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
    }

    public static void execute(java.sql.Connection conn, Dialect dialect, DML dml) throws Exception {
        // Works for Insert and Delete alike; ps.execute ignores whether the statement produced
        // rows or an update count.
        PreparedStatement ps = dml.createPreparedStatement(conn, dialect);
        try {
            ps.execute();
        } finally {
            DBUtils.closeStatement(ps);
        }
    }
}
