package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;

public abstract class AbstractTableObject implements TableObject {

    public Table getTable() {
        return null;
    }

    public void initColumns() {
    }

    public void createTable(java.sql.Connection conn) throws Exception {
    }

    public void addNewColumnCompatibleOld(java.sql.Connection conn, Dialect dialect) {
    }

    protected void addColumn(String name, int type, ColumnSize size) {
    }

    protected void addColumn(String name, int type, ColumnSize size, boolean nullable, boolean primaryKey, boolean autoIncrement) {
    }

    protected boolean findColumnInTable(String columnName, java.sql.Connection conn, Table table) {
        return false;
    }

    protected void addColumnsToTable(com.fr.data.core.db.tableObject.Column column, java.sql.Connection conn, Table table, Dialect dialect) {
    }
}
