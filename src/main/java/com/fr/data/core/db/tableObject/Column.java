/*
 * Holds one column's definition for table creation: nullable starts true while primaryKey and
 * autoIncrement start false, and only the package-private constructor changes them.
 */
package com.fr.data.core.db.tableObject;

/**
 * A column of a table the program creates: name, java.sql.Types code and size.
 */
public class Column {

    private String name;
    private int type;
    /**
     * A ColumnSize of 0 means no size was given.
     */
    private ColumnSize size;
    private boolean nullable = true;
    private boolean primaryKey;
    private boolean autoIncrement;

    public Column(String name, int type, ColumnSize size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    /**
     * Package-private, so only this package, such as AbstractTableObject for its ID columns, can
     * make key, identity or not-null columns.
     */
    Column(String name, int type, ColumnSize size, boolean nullable, boolean primaryKey, boolean autoIncrement) {
        this(name, type, size);
        this.nullable = nullable;
        this.primaryKey = primaryKey;
        this.autoIncrement = autoIncrement;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ColumnSize getSize() {
        return size;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }
}
