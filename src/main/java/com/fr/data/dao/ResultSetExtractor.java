package com.fr.data.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns the rows of a query into the value the caller wants.
 */
public interface ResultSetExtractor {

    /**
     * The result set is closed after this returns, so no reference to it should be kept.
     */
    Object extractData(ResultSet rs) throws SQLException;
}
