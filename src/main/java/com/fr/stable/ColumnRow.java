package com.fr.stable;

public class ColumnRow {

    public static ColumnRow valueOf(String columnRow) {
        return null;
    }

    public int getColumn() {
        return 0;
    }

    public int getRow() {
        return 0;
    }
}
