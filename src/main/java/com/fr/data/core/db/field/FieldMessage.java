/*
 * Holds the name, java.sql.Types code, size, primary-key flag and comment of one column through
 * plain accessors that check nothing.
 */
package com.fr.data.core.db.field;

/**
 * What a table tells about one of its columns.
 */
public class FieldMessage {

    private String columnName;
    /**
     * Stays 0 until set, which java.sql.Types calls NULL.
     */
    private int columnType;
    /**
     * Stays 0 until set, so a size that was never read cannot be told from a real size of 0.
     */
    private int columnSize;
    /**
     * False unless setPrimaryKey(true) is called.
     */
    private boolean primaryKey;
    private String columnComment;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the java.sql.Types code
     */
    public int getColumnType() {
        return columnType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getColumnComment() {
        return columnComment;
    }

    public void setColumnComment(String comment) {
        this.columnComment = comment;
    }
}
