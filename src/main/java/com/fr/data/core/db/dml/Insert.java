package com.fr.data.core.db.dml;

public class Insert extends DML {

    public Insert(Table table) {
    }

    public void addColumn(String name, int type, Object value) {
    }

    public Insert() {
    }
}
