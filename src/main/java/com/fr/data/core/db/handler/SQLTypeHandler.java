package com.fr.data.core.db.handler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the values of one SQL type out of a result set.
 */
public interface SQLTypeHandler {

    /**
     * column is the 1-based JDBC column index.
     */
    Object getValue(ResultSet rs, int column) throws SQLException;
}
