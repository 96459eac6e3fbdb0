package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;

public class TableProcedure {

    public TableProcedure(String schema, String name, String type, Dialect dialect) {
    }

    public TableProcedure() {
    }
}
