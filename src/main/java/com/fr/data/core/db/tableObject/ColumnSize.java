package com.fr.data.core.db.tableObject;

public class ColumnSize {

    public ColumnSize() {
    }

    public ColumnSize(int size) {
    }
}
