package com.fr.data.core.db.dml;

public class Table {

    private String schema;
    private String name;

    public Table(String name) {
        // A null schema is passed to the JDBC metadata lookups, which then do not narrow the
        // search by schema.
        this(null, name);
    }

    public Table(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    /**
     * @return the schema, or null when the table is named without one
     */
    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * The bare table name, without schema or quotes.
     */
    @Override
    public String toString() {
        // The schema is left out, so two tables in different schemas print the same.
        return name;
    }
}
