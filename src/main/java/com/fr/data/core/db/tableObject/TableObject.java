package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;

/**
 * A table the program creates and upgrades itself.
 */
public interface TableObject {

    /**
     * Names the table both when it is created and when its existence is checked.
     */
    Table getTable();

    /**
     * Creates the table unless it exists already.
     */
    void createTable(java.sql.Connection conn) throws Exception;

    /**
     * Adds to an existing table the columns later versions brought.
     */
    void addNewColumnCompatibleOld(java.sql.Connection conn, Dialect dialect);
}
