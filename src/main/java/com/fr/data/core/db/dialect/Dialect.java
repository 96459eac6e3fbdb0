package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

/**
 * The SQL differences of one kind of database.
 */
public interface Dialect {

    /**
     * @param conn a connection to the database, or null when none is open yet
     * @return a cheap query that tells whether a connection still works
     */
    String defaultValidationQuery(java.sql.Connection conn);

    /**
     * Each method gives SQL text for this database only.
     */
    String table2SQL(Table table);

    String column2SQL(String column);

    /**
     * @param columnType     a java.sql.Types code
     * @param columnTypeName the column size as a number, "0" when it has none
     * @return the column type as written in a CREATE or ALTER TABLE
     */
    String columnType2SQL(int columnType, String columnTypeName);

    /**
     * @return the clause that makes a column take generated values
     */
    String identityColumnSQL();
}
