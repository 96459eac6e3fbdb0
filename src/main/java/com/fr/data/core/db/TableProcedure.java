/*
 * Holds, without setters, a schema, a name and a type together with the dialect of the database
 * they came from.
 */
package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A table or stored procedure found in a database.
 */
public class TableProcedure {

    private String schema;
    private String name;
    private String type;
    private Dialect dialect;

    /**
     * @param type "TABLE" or "PROCEDURE"
     */
    public TableProcedure(String schema, String name, String type, Dialect dialect) {
        // The values are stored as given, with no null or type check, so any string may arrive as
        // the type.
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.dialect = dialect;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Dialect getDialect() {
        return dialect;
    }
}
