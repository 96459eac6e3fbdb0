/*
 * Checks the Oracle dialect's SQL text for paging, column types, procedure lookups and identity
 * reads. It also runs the dialect's catalogue queries on an H2 database in Oracle mode, and checks
 * which dialect DialectFactory picks for a driver name or a connection. The catalogue test fills
 * SYS.ALL_SOURCE and SYS.USER_ARGUMENTS with rows for procedures of two users and for one package,
 * then reads them back through the dialect.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.field.FieldMessage;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import static org.junit.Assert.*;

public class OracleDialectTest {

    @Test
    public void oracleSql() throws Exception {
        OracleDialect d = new OracleDialect();
        // Offset 20 and limit 10 give rownum <= 20 + 10 = 30 and rownum_ > 20.
        assertEquals("select * from ( select row_.*, rownum rownum_ from ( select a from t ) row_ where rownum <= 30) where rownum_ > 20",
                d.getLimitString(" select a from t ", 20, 10));
        // A trailing FOR UPDATE is moved outside the paging wrapper and written in lower case.
        assertEquals("select * from ( select row_.*, rownum rownum_ from ( select a from t ) row_ where rownum <= 5) where rownum_ > 0 for update",
                d.getLimitString("select a from t FOR UPDATE", 0, 5));
        assertEquals("select a,b from (select ROWNUM no,a,b from (select * from t) t) where no >100",
                d.createLimitSQL("select * from t", new String[]{"a", "b"}, 100));
        // The end row is inclusive, so rows 10 to 20 become raak > 10 and raak < 21; given column
        // names replace the star.
        assertEquals("select * from (select t.*, rownum raak from(q) t) where raak > 10 and raak < 21", d.getRowRangeSql("q", 10, 20, null));
        assertEquals("select a,b from (select t.*, rownum raak from(q) t) where raak > 0 and raak < 2", d.getRowRangeSql("q", 0, 1, new String[]{"a", "b"}));
        assertEquals("select * from (select t.*, rownum rk from(q) t) where rk = 3", d.getSpecificRowSql("q", 3));
        assertEquals("select * from \"S\".\"T\" where rownum <= 5", d.getTopNRowSql(5, new Table("S", "T")));
        // Varchar lengths above 4000 are capped at 4000, while 200 is kept.
        assertEquals("VARCHAR2(4000)", d.columnType2SQL(Types.VARCHAR, "5000"));
        assertEquals("VARCHAR2(200)", d.columnType2SQL(Types.VARCHAR, "200"));
        assertEquals("NUMBER", d.columnType2SQL(Types.INTEGER, "20"));
        assertEquals("TIMESTAMP", d.columnType2SQL(Types.TIMESTAMP, "0"));
        // The name is split on dots: the last part is the object name with its quote doubled and
        // the one before it is the package; with only two parts the package is null.
        assertEquals("select argument_name, Data_type, in_out, pls_type from sys.user_arguments WHERE OBJECT_NAME='P''X' and PACKAGE_NAME='PK' order by position",
                d.getProcedureParametersSql("O.PK.P'X"));
        assertEquals("select argument_name, Data_type, in_out, pls_type from sys.user_arguments WHERE OBJECT_NAME='P' and PACKAGE_NAME is null order by position",
                d.getProcedureParametersSql("O.P"));
        // The identity read is a MAX over the given column, quoted, in the given table.
        assertEquals("SELECT MAX(\"id\") FROM \"orders\"", d.getIdentitySelectString("\"orders\"", "id", 4));
        // Only the ORA-00001 code counts as a unique violation; another code or a null exception
        // gives false.
        assertTrue(d.isUniqueViolationException(new SQLException("ORA-00001: unique constraint violated")));
        assertFalse(d.isUniqueViolationException(new SQLException("ORA-00942")));
        assertFalse(d.isUniqueViolationException(null));
        assertEquals("select 1 from dual", d.defaultValidationQuery(null));
    }

    @Test
    public void oracleCatalogueOnTheStandIn() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:oracat;MODE=Oracle", "sa", "");
        try {
            Statement st = conn.createStatement();
            st.execute("RUNSCRIPT FROM 'stubs/oracle/catalogue.sql'");
            st.execute("create table EMP(ID int primary key, NAME varchar(20))");
            st.execute("comment on table EMP is 'Staff'");
            // only the catalogue has the column comment, as Oracle's driver reports no remarks
            st.execute("create or replace view ALL_COL_COMMENTS as select 'PUBLIC' OWNER, 'EMP' TABLE_NAME, 'NAME' COLUMN_NAME, 'Full name' COMMENTS from dual");
            st.execute("insert into SYS.ALL_SOURCE values ('SA', 'P1', 'PROCEDURE', 1, 'PROCEDURE P1(A IN NUMBER) IS '),"
                    + " ('SA', 'P1', 'PROCEDURE', 2, 'BEGIN NULL; END;'),"
                    + " ('SA', 'PK', 'PACKAGE', 1, 'PACKAGE PK IS END;'),"
                    + " ('SA', 'PK', 'PACKAGE BODY', 1, 'PACKAGE BODY PK IS PROCEDURE RUN IS BEGIN NULL; END RUN; PROCEDURE OTHER IS BEGIN NULL; END OTHER; END;'),"
                    + " ('BOB', 'P2', 'PROCEDURE', 1, 'PROCEDURE P2 IS BEGIN NULL; END;')");
            st.execute("insert into SYS.USER_ARGUMENTS values ('RUN', 'PK', 'C', 1, 'REF CURSOR', 'OUT', null),"
                    + " ('RUN', 'PK', 'S', 2, 'VARCHAR2', 'IN', 'VARCHAR2'), ('RUN', 'PK', null, 3, 'NUMBER', 'IN/OUT', 'NUMBER')");
            OracleDialect d = new OracleDialect();

            // Only the EMP table is found in the PUBLIC schema.
            TableProcedure[] tables = d.getTableProcedure(null, conn, "PUBLIC", true);
            assertEquals(1, tables.length);
            assertEquals("EMP", tables[0].getName());
            assertEquals("PUBLIC", tables[0].getSchema());
            // H2 names the current user CURRENT_USER, so the dialect sees the user "" (see the script)
            assertEquals(0, d.getTableProcedure(null, conn, "PUBLIC", false).length);
            // Of the rows inserted, only P1 is listed for an empty name; P2 is BOB's and PK is a
            // package.
            assertEquals(0, d.getProcedureList(conn, null, null, "OTHER").length);
            TableProcedure[] procedures = d.getProcedureList(conn, null, null, "");
            assertEquals(1, procedures.length);
            assertEquals("P1", procedures[0].getName());

            assertEquals("Staff", d.getTableCommentName(conn, "EMP", "PUBLIC", null));
            // An unknown table gives an empty comment, not null.
            assertEquals("", d.getTableCommentName(conn, "NONE", "PUBLIC", null));
            List<FieldMessage> fields = d.getTableFieldsMessage(conn, "EMP", "PUBLIC", null);
            assertEquals(2, fields.size());
            assertEquals("ID", fields.get(0).getColumnName());
            assertTrue(fields.get(0).isPrimaryKey());
            assertFalse(fields.get(1).isPrimaryKey());
            // The column comment comes from the ALL_COL_COMMENTS view created above.
            assertEquals("Full name", fields.get(1).getColumnComment());

            // The three USER_ARGUMENTS rows for RUN in PK become parameters in position order. The
            // given description is set on them, the unnamed third row gets the name
            // storeParameter3, and IN/OUT maps to INOUT.
            StoreProcedureParameter[] parameters = d.getStoreProcedureDeclarationParameters(conn, "SA.PK.RUN", "desc");
            assertEquals(3, parameters.length);
            assertEquals(-10, parameters[0].getType());
            assertEquals(StoreProcedureParameter.OUT, parameters[0].getParameterType());
            assertEquals("desc", parameters[1].getDescription());
            assertEquals(Types.VARCHAR, parameters[1].getType());
            assertEquals("storeParameter3", parameters[2].getName());
            assertEquals(StoreProcedureParameter.INOUT, parameters[2].getParameterType());
            assertEquals(Types.NUMERIC, parameters[2].getType());

            // Source lines are joined in line order; for a packaged name only the RUN procedure is
            // cut out of the package body, up to its END RUN;.
            assertEquals("PROCEDURE P1(A IN NUMBER) IS BEGIN NULL; END;", d.getStoreProcedureText(conn, "P1", null));
            assertEquals("PROCEDURE RUN IS BEGIN NULL; END RUN;", d.getStoreProcedureText(conn, "SA.PK.RUN", null));
            // not the current user's: found through all_objects and all_source
            assertEquals("PROCEDURE P2 IS BEGIN NULL; END;", d.getStoreProcedureText(conn, "P2", null));
            // A name found nowhere gives the text ERROR FETCHING... rather than an exception.
            assertEquals("ERROR FETCHING...", d.getStoreProcedureText(conn, "NONE", null));
        } finally {
            conn.close();
        }
    }

    @Test
    public void enablingTriggersLeavesAutoCommitOn() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:oraseq;MODE=Oracle", "sa", "");
        try {
            Statement st = conn.createStatement();
            st.execute("create table \"orders\"(\"id\" int)");
            st.execute("insert into \"orders\" values (40)");
            st.execute("create sequence ORDERS_SEQ");
            // A row with id 40 and a sequence ORDERS_SEQ exist before the call; afterwards the
            // connection must still be in auto-commit mode.
            new OracleDialect().notifyTriggerChange(conn, new Table("orders"), TriggerAction.ENABLE);
            assertTrue(conn.getAutoCommit());
        } finally {
            conn.close();
        }
    }

    @Test
    public void dialectFactoryPicks() throws Exception {
        assertTrue(DialectFactory.try2GenerateDialectByDriver("oracle.jdbc.OracleDriver") instanceof OracleDialect);
        assertTrue(DialectFactory.try2GenerateDialectByDriver("org.hsqldb.jdbc.JDBCDriver") instanceof HSQLDialect);
        // The H2 driver has no match by name and gives null, but generateDialect falls back to
        // GenericDialect for an H2 connection or for none at all.
        assertNull(DialectFactory.try2GenerateDialectByDriver("org.h2.Driver"));
        assertNull(DialectFactory.try2GenerateDialectByDriver(null));
        assertTrue(DialectFactory.generateDialect(null) instanceof GenericDialect);
        Connection h2 = DriverManager.getConnection("jdbc:h2:mem:", "sa", "");
        Connection hsql = DriverManager.getConnection("jdbc:hsqldb:mem:pick", "sa", "");
        try {
            assertTrue(DialectFactory.generateDialect(h2) instanceof GenericDialect);
            assertTrue(DialectFactory.generateDialect(hsql) instanceof HSQLDialect);
        } finally {
            h2.close();
            hsql.close();
        }
    }
}
