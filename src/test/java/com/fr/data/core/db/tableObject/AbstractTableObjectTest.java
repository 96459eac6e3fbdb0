/*
 * Tests schema setup through a table-object subclass against an in-memory HSQLDB database.
 * createTable builds the table from the columns declared in initColumns. The test checks the key
 * numbering by inserting two rows, then checks the primary key and a column size through JDBC
 * metadata. Last it probes findColumnInTable and addColumnsToTable, which takes a dialect
 * generated from the same connection.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import static org.junit.Assert.*;

public class AbstractTableObjectTest {

    /**
     * Small table object with an integer key ID, a 50-character msg and a timestamp.
     */
    private static class Log extends AbstractTableObject {
        @Override
        public Table getTable() {
            return new Table("fr_log");
        }

        @Override
        public void initColumns() {
            // The test expects ID to come out as the primary key and to be numbered by the
            // database, which is why the insert below names only msg.
            addColumn("ID", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("msg", Types.VARCHAR, new ColumnSize(50));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
        }
    }

    @Test
    public void createTableAndAddColumns() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:tables", "sa", "");
        try {
            Log log = new Log();
            log.createTable(conn);
            // exists now: nothing happens
            log.createTable(conn);
            // Names are quoted because the table keeps its lower-case names, and HSQLDB folds
            // unquoted identifiers to upper case.
            conn.createStatement().execute("insert into \"fr_log\" (\"msg\") values ('a'), ('b')");
            ResultSet rs = conn.createStatement().executeQuery("select \"ID\" from \"fr_log\" order by 1");
            // Rows 'a' and 'b' get IDs 1 and 2, so the second row read in ID order must hold 2.
            rs.next();
            rs.next();
            assertEquals(2, rs.getInt(1));
            rs = conn.getMetaData().getPrimaryKeys(null, null, "fr_log");
            assertTrue(rs.next());
            assertEquals("ID", rs.getString("COLUMN_NAME"));
            rs = conn.getMetaData().getColumns(null, null, "fr_log", "msg");
            assertTrue(rs.next());
            assertEquals(50, rs.getInt("COLUMN_SIZE"));

            Table table = log.getTable();
            // The column was declared as msg, so finding it as MSG shows the lookup ignores case.
            assertTrue(log.findColumnInTable("MSG", conn, table));
            assertFalse(log.findColumnInTable("memo", conn, table));
            conn.setAutoCommit(false);
            log.addColumnsToTable(new Column("memo", Types.NUMERIC, new ColumnSize(10)), conn, table, DialectFactory.generateDialect(conn));
            assertTrue(log.findColumnInTable("memo", conn, table));
            // a second add fails and is only logged
            log.addColumnsToTable(new Column("memo", Types.NUMERIC, new ColumnSize(10)), conn, table, DialectFactory.generateDialect(conn));
            // An unknown table gives false rather than an exception.
            assertFalse(log.findColumnInTable("sql", conn, new Table("none")));
        } finally {
            conn.close();
        }
    }
}
