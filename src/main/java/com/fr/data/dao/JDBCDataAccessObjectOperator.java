package com.fr.data.dao;

import com.fr.data.impl.Connection;

/**
 * Stores objects in a JDBC database, each class in the table its mapper names.
 */
public class JDBCDataAccessObjectOperator {

    private Connection connection;
    private ObjectTableMapper[] mappers;

    public JDBCDataAccessObjectOperator(Connection cnn, ObjectTableMapper[] mappers) {
        this.connection = cnn;
        // The mappers array is kept as given, so later changes to it show here.
        this.mappers = mappers;
    }

    public Connection getConnection() {
        return connection;
    }

    public ObjectTableMapper[] getMappers() {
        return mappers;
    }

    /**
     * @return a new session bound to this operator
     */
    public DataAccessObjectSession startSession() {
        // Each call gives a new session, and all of them share this operator.
        return new DataAccessObjectSession(this);
    }
}
