package com.fr.data.core.db.tableObject;

public class Column {

    public Column(String name, int type, ColumnSize size) {
    }

    public Column() {
    }
}
