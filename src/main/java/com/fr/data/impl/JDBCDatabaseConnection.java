package com.fr.data.impl;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.MemoryConnection;

/**
 * A database reached through a JDBC driver; its connections come from the pool MemoryConnection
 * keeps for these settings.
 */
public class JDBCDatabaseConnection extends com.fr.data.impl.Connection {

    private String driver;
    private String url;
    private String user;
    private String password;
    private DBCPConnectionPoolAttr dbcpAttr;

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        // dbcpAttr is read at each call, so setDbcpAttr affects only the connections created after
        // it.
        return MemoryConnection.create(driver, url, user, password, dbcpAttr);
    }

    public String getDriver() {
        return driver;
    }

    public String getURL() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * @return the pool attributes, or null for the defaults
     */
    public DBCPConnectionPoolAttr getDbcpAttr() {
        return dbcpAttr;
    }

    public void setDbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
        this.dbcpAttr = dbcpAttr;
    }
}
