package com.fr.data.dao;

public class JDBCDataAccessObjectOperator {

    public JDBCDataAccessObjectOperator(com.fr.data.impl.Connection cnn, ObjectTableMapper[] mappers) {
    }

    public DataAccessObjectSession startSession() {
        return null;
    }

    public JDBCDataAccessObjectOperator() {
    }
}
