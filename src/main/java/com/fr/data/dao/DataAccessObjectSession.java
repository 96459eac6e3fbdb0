package com.fr.data.dao;

/**
 * One unit of work on the database of an operator.
 */
public class DataAccessObjectSession {

    private JDBCDataAccessObjectOperator operator;

    /**
     * Holds only the operator and opens no connection by itself.
     */
    public DataAccessObjectSession(JDBCDataAccessObjectOperator operator) {
        this.operator = operator;
    }

    public JDBCDataAccessObjectOperator getOperator() {
        return operator;
    }
}
