/*
 * Runs SQL text, Select queries and DML against a com.fr.data.impl.Connection. It opens a new JDBC
 * connection for each call and closes it in finally, even when the call throws. The Select and DML
 * forms need a Dialect, which is generated from the first connection they use and then cached for
 * this instance.
 */
package com.fr.record;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Select;
import com.fr.data.dao.JdbcOperator;
import com.fr.data.dao.ResultSetExtractor;
import com.fr.data.impl.Connection;

public class JdbcTemplate {
    private Connection databaseConnection;
    private Dialect dialect = null;

    public JdbcTemplate(Connection con) {
        this.databaseConnection = con;
    }

    /**
     * Only the first generation reads conn; later calls return the cached dialect whichever
     * database conn points to.
     */
    private Dialect getDialect(java.sql.Connection conn) {
        if (dialect == null) {
            synchronized (this) {
                dialect = DialectFactory.generateDialect(conn);
            }
        }
        return dialect;
    }

    public void execute(String sql) throws Exception {
        java.sql.Connection conn = databaseConnection.createConnection();
        try {
            // Plain SQL text is passed through without a dialect.
            JdbcOperator.execute(conn, sql);
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    public Object query(String sql, ResultSetExtractor rse) throws Exception {
        java.sql.Connection conn = databaseConnection.createConnection();
        try {
            return JdbcOperator.query(conn, sql, rse);
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    public Object executeQuery(Select select, ResultSetExtractor rse) throws Exception {
        java.sql.Connection conn = databaseConnection.createConnection();
        try {
            return JdbcOperator.executeQuery(conn, getDialect(conn), select, rse);
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * DBRecordUtils uses this for deletes and FunctionRecorderManager for inserts.
     */
    public void execute(DML dml) throws Exception {
        java.sql.Connection conn = databaseConnection.createConnection();
        try {
            JdbcOperator.execute(conn, getDialect(conn), dml);
        } finally {
            DBUtils.closeConnection(conn);
        }
    }
}
