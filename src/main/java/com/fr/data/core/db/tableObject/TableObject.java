package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;

public interface TableObject {

    Table getTable();

    void createTable(java.sql.Connection conn) throws Exception;

    void addNewColumnCompatibleOld(java.sql.Connection conn, Dialect dialect);
}
