package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

public class Delete extends DML {

    public Delete(Table table, Where where, Dialect dialect) {
    }

    public Delete() {
    }
}
