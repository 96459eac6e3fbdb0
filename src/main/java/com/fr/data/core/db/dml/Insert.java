/*
 * Builds an insert statement from the columns added so far, in order: each column gives one quoted
 * name, one '?' mark and one parameter value, so names, marks and values always line up.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

public class Insert extends DML {

    private List<ColumnValue> columns = new ArrayList<ColumnValue>();

    public Insert(Table table) {
        // No dialect of its own, so the one passed when it is run is used.
        super(table, null);
    }

    /**
     * @param type the java.sql.Types code of the column
     */
    public void addColumn(String name, int type, Object value) {
        // Operator 0 is stored but only Where reads operators.
        columns.add(new ColumnValue(name, type, 0, value));
    }

    @Override
    protected String createSQL(Dialect dialect, List<ColumnValue> values) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (ColumnValue column : columns) {
            // Separators go only before the second and later columns; with no columns the SQL gets
            // empty parentheses.
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(dialect.column2SQL(column.name));
            marks.append('?');
            values.add(column);
        }
        return "insert into " + dialect.table2SQL(table) + " (" + names + ") values (" + marks + ")";
    }
}
