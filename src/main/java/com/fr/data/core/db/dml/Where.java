package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined with "and"; each compares a column with a value sent as a parameter.
 */
public class Where {

    /**
     * The operators by their code: 0 equal, 1 not equal, 2 greater, 3 greater or equal, 4 less,
     * 5 less or equal, 6 like.
     */
    private static final String[] OPERATORS = {"=", "<>", ">", ">=", "<", "<=", "like"};

    private List<DML.ColumnValue> columns = new ArrayList<DML.ColumnValue>();

    public Where() {
    }

    /**
     * @param type     the java.sql.Types code of the column
     * @param operator the operator code, see OPERATORS; 4 is "less than"
     */
    public void addColumn(String name, int type, int operator, Object value) {
        // Checked here, so createSQL can index OPERATORS without a bounds check.
        if (operator < 0 || operator >= OPERATORS.length) {
            throw new IllegalArgumentException("Unknown operator: " + operator);
        }
        columns.add(new DML.ColumnValue(name, type, operator, value));
    }

    /**
     * @return " where ..." with a '?' for every value, or the empty string without conditions
     */
    String createSQL(Dialect dialect, List<DML.ColumnValue> values) {
        StringBuilder sb = new StringBuilder();
        for (DML.ColumnValue column : columns) {
            // For example, A equal to 1 and B less than 5 give " where A = ? and B < ?".
            sb.append(sb.length() == 0 ? " where " : " and ");
            sb.append(dialect.column2SQL(column.name)).append(' ').append(OPERATORS[column.operator]).append(" ?");
            // The values go in the same order as the marks, after any the caller added before.
            values.add(column);
        }
        return sb.toString();
    }
}
