package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.dao.JdbcOperator;
import com.fr.general.FRLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table whose columns initColumns declares with addColumn.
 */
public abstract class AbstractTableObject implements TableObject {

    /**
     * Filled lazily by initColumns and kept, so a later createTable does not declare the columns
     * twice.
     */
    private List<Column> columns = new ArrayList<Column>();

    @Override
    public abstract Table getTable();

    public abstract void initColumns();

    /**
     * Creates the table with the column types of the connection's dialect, unless it exists.
     */
    @Override
    public void createTable(java.sql.Connection conn) throws Exception {
        Table table = getTable();
        // Checked before initColumns, so an existing table never has its columns declared.
        if (tableExists(conn, table)) {
            return;
        }
        if (columns.isEmpty()) {
            initColumns();
        }
        Dialect dialect = DialectFactory.generateDialect(conn);
        StringBuilder sql = new StringBuilder("create table ").append(dialect.table2SQL(table)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            // Each column becomes "name type", followed by the identity clause, "not null" and
            // "primary key" where they apply. Columns are separated by ", ".
            sql.append(i == 0 ? "" : ", ").append(columnSQL(columns.get(i), dialect));
        }
        JdbcOperator.execute(conn, sql.append(")").toString());
    }

    /**
     * Nothing to add by default.
     */
    @Override
    public void addNewColumnCompatibleOld(java.sql.Connection conn, Dialect dialect) {
    }

    protected void addColumn(String name, int type, ColumnSize size) {
        columns.add(new Column(name, type, size));
    }

    /**
     * For the ID columns: autoIncrement makes the database generate the values.
     */
    protected void addColumn(String name, int type, ColumnSize size, boolean nullable, boolean primaryKey, boolean autoIncrement) {
        // Builds a column with the given nullable, primary key and auto-increment settings, for
        // the ID columns.
        columns.add(new Column(name, type, size, nullable, primaryKey, autoIncrement));
    }

    /**
     * @return whether the table has the column, whatever its case; false when it cannot be read
     */
    protected boolean findColumnInTable(String columnName, java.sql.Connection conn, Table table) {
        ResultSet rs = null;
        try {
            // The null column pattern lists every column. The comparison ignores case because the
            // database may store names in another case than the caller's.
            rs = conn.getMetaData().getColumns(null, table.getSchema(), table.getName(), null);
            while (rs.next()) {
                if (columnName.equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
                    return true;
                }
            }
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(rs);
        }
        return false;
    }

    /**
     * Adds the column with ALTER TABLE, committing it when the connection does not commit itself;
     * a failure is logged. A table that does not exist yet is left alone: it gets every column
     * when it is created.
     */
    protected void addColumnsToTable(Column column, java.sql.Connection conn, Table table, Dialect dialect) {
        try {
            // A failed existence check is caught and logged below, like a failed alter.
            if (!tableExists(conn, table)) {
                return;
            }
            JdbcOperator.execute(conn, "alter table " + dialect.table2SQL(table) + " add " + columnSQL(column, dialect));
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    private static boolean tableExists(java.sql.Connection conn, Table table) throws SQLException {
        // A table counts as existing when the lookup returns at least one row.
        ResultSet rs = conn.getMetaData().getTables(null, table.getSchema(), table.getName(), null);
        try {
            return rs.next();
        } finally {
            DBUtils.closeResultSet(rs);
        }
    }

    private static String columnSQL(Column column, Dialect dialect) {
        StringBuilder sb = new StringBuilder(dialect.column2SQL(column.getName())).append(' ')
                .append(dialect.columnType2SQL(column.getType(), String.valueOf(column.getSize().getSize())));
        if (column.isAutoIncrement()) {
            sb.append(' ').append(dialect.identityColumnSQL());
        }
        if (!column.isNullable()) {
            sb.append(" not null");
        }
        if (column.isPrimaryKey()) {
            sb.append(" primary key");
        }
        return sb.toString();
    }
}
