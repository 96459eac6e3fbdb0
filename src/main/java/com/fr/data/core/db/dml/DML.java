package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A statement on one table whose values are sent as parameters of a PreparedStatement.
 */
public abstract class DML {

    /**
     * Its schema and name are the only parts of the table that go into the SQL.
     */
    protected Table table;
    /**
     * The dialect given when the statement was made; it wins over the one given when it is run.
     */
    protected Dialect dialect;

    protected DML(Table table, Dialect dialect) {
        this.table = table;
        this.dialect = dialect;
    }

    public Table getTable() {
        return table;
    }

    /**
     * @param values filled with the values of the '?' marks, in order
     * @return the SQL text, with '?' in place of every value
     */
    protected abstract String createSQL(Dialect dialect, List<ColumnValue> values);

    /**
     * createSQL must run before the loop, because it fills values in the order of the '?' marks.
     * JDBC parameters count from 1. If a value cannot be set, the statement is closed before the
     * exception goes on, so it does not stay open.
     */
    public PreparedStatement createPreparedStatement(Connection conn, Dialect dialect) throws SQLException {
        List<ColumnValue> values = new ArrayList<ColumnValue>();
        // When neither this nor the caller gives a dialect, createSQL has none to build with.
        PreparedStatement ps = conn.prepareStatement(createSQL(this.dialect == null ? dialect : this.dialect, values));
        try {
            for (int i = 0; i < values.size(); i++) {
                setValue(ps, i + 1, values.get(i));
            }
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
        return ps;
    }

    private static void setValue(PreparedStatement ps, int index, ColumnValue columnValue) throws SQLException {
        Object value = columnValue.value;
        int type = columnValue.type;
        // setNull still needs the type, because a driver cannot infer one from null.
        if (value == null) {
            ps.setNull(index, type);
            return;
        }
        // A java.util.Date is passed as the java.sql class that matches the column type. For any
        // other type it is passed unchanged.
        if (value instanceof Date) {
            long time = ((Date) value).getTime();
            if (type == Types.DATE) {
                value = new java.sql.Date(time);
            } else if (type == Types.TIME) {
                value = new Time(time);
            } else if (type == Types.TIMESTAMP) {
                value = new Timestamp(time);
            }
        }
        ps.setObject(index, value, type);
    }

    /**
     * One column with its java.sql.Types code, value and, in a where clause, its operator.
     */
    static class ColumnValue {
        String name;
        int type;
        /**
         * An index into Where.OPERATORS; Insert always passes 0 and never reads it.
         */
        int operator;
        Object value;

        ColumnValue(String name, int type, int operator, Object value) {
            this.name = name;
            this.type = type;
            this.operator = operator;
            this.value = value;
        }
    }
}
