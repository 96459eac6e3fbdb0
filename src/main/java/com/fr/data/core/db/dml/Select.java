package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.util.List;

/**
 * Every column of the rows that match the where clause.
 */
public class Select extends DML {

    private Where where;

    /**
     * @param where the rows to read; null reads every row
     * @param dialect the dialect to build with, or null to use the one given when it is run
     */
    public Select(Table table, Where where, Dialect dialect) {
        super(table, dialect);
        this.where = where;
    }

    @Override
    protected String createSQL(Dialect dialect, List<ColumnValue> values) {
        // As in Delete, a Where with no conditions reads every row.
        return "select * from " + dialect.table2SQL(table) + (where == null ? "" : where.createSQL(dialect, values));
    }
}
