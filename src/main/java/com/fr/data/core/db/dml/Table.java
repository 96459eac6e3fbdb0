package com.fr.data.core.db.dml;

public class Table {

    public Table(String name) {
    }

    public Table(String schema, String name) {
    }

    public Table() {
    }
}
