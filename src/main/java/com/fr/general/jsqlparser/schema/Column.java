package com.fr.general.jsqlparser.schema;

import com.fr.stable.StringUtils;

/**
 * A column of a parsed statement, with the table it is qualified by, if any.
 */
public class Column {

    private String tableName;
    private String columnName;

    public Column(String columnName) {
        // With a null table, toString gives the column name alone.
        this(null, columnName);
    }

    public Column(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    /**
     * "table.column", or the column name alone when no table is given.
     */
    public String toString() {
        // For example, ("t", "id") gives "t.id".
        return StringUtils.isEmpty(tableName) ? columnName : tableName + "." + columnName;
    }
}
