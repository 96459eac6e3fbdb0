package com.fr.record;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.stable.StableUtils;

/**
 * The log database: an HSQLDB file database in the logdb folder of the current env.
 */
public class DBRecordManager {

    private static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";
    private static final String LOG_DB = "logdb";

    private static Connection db;
    private static String dbPath;

    private DBRecordManager() {
    }

    /**
     * The record tables are created the first time the database of an env is opened.
     *
     * @return the log database of the current env
     * @throws Exception when there is no env or the database cannot be opened
     */
    public static synchronized Connection getDB() throws Exception {
        String path = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), LOG_DB);
        // Also reopened when the current env's path changes; the earlier connection object is
        // simply dropped.
        if (db == null || !path.equals(dbPath)) {
            // For env path "/env" the database files are named "/env/logdb/logdb" within the
            // folder "/env/logdb".
            db = new JDBCDatabaseConnection(DRIVER, "jdbc:hsqldb:file:" + StableUtils.pathJoin(path, LOG_DB), "sa", "");
            // Set before the tables are built: RecordTables asks for the database again.
            dbPath = path;
            java.sql.Connection conn = null;
            try {
                conn = db.createConnection();
                // RecordTables commits each index itself.
                conn.setAutoCommit(false);
                new RecordTables().createTables(conn);
                conn.commit();
            } catch (Exception e) {
                // Opened again on the next call.
                db = null;
                dbPath = null;
                throw e;
            } finally {
                // Closed on success and failure; only this setup connection is closed, db stays
                // for later calls.
                DBUtils.closeConnection(conn);
            }
        }
        return db;
    }
}
