/*
 * Builds a delete statement for one table; any where clause's values become parameters that DML
 * binds when it prepares the statement.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.util.List;

public class Delete extends DML {

    private Where where;

    /**
     * @param where the rows to delete; null deletes every row
     */
    public Delete(Table table, Where where, Dialect dialect) {
        super(table, dialect);
        this.where = where;
    }

    @Override
    protected String createSQL(Dialect dialect, List<ColumnValue> values) {
        // Where writes its own leading space, so no separator is added here.
        return "delete from " + dialect.table2SQL(table) + (where == null ? "" : where.createSQL(dialect, values));
    }
}
