package com.fr.data.core.db.handler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a value as a timestamp, so a time of day stored with a date is kept.
 */
public class DBTimestampTypeHandler implements SQLTypeHandler {

    public DBTimestampTypeHandler() {
    }

    @Override
    public Object getValue(ResultSet rs, int column) throws SQLException {
        // getTimestamp gives null for SQL NULL, so a null value stays null.
        return rs.getTimestamp(column);
    }
}
