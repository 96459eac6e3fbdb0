/*
 * Runs JdbcTemplate against an in-memory H2 database: plain SQL for creating and dropping the
 * table, Insert, Delete and Select objects built from Table and Where, and a ResultSetExtractor
 * that turns rows into names. DB_CLOSE_DELAY=-1 keeps the database alive between the template's
 * connections, and tearDown resets the MemoryConnection pool.
 */
package com.fr.record;

import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.data.dao.ResultSetExtractor;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.MemoryConnection;
import org.junit.After;
import org.junit.Test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;

public class JdbcTemplateTest {

    /**
     * Reads every row's name column into a list in result order; an empty result gives an empty
     * list.
     */
    private static final ResultSetExtractor NAMES = new ResultSetExtractor() {
        public Object extractData(ResultSet rs) throws SQLException {
            List<String> names = new ArrayList<String>();
            while (rs.next()) {
                names.add(rs.getString("name"));
            }
            return names;
        }
    };

    @After
    public void tearDown() {
        MemoryConnection.resetDataSourcePool();
    }

    @Test
    public void executeAndQueryOnARealConnection() throws Exception {
        JdbcTemplate template = new JdbcTemplate(new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:jt;DB_CLOSE_DELAY=-1", "sa", ""));
        template.execute("create table \"rec\" (\"name\" varchar(20), \"logtime\" timestamp)");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            Insert insert = new Insert(new Table("rec"));
            // Each name contains an apostrophe, which must come back unchanged from the query.
            insert.addColumn("name", Types.VARCHAR, "it's " + i);
            // The rows are logged now, one day ago and two days ago, i * 86,400,000 ms back.
            insert.addColumn("logtime", Types.TIMESTAMP, new Date(now - i * 1000L * 3600 * 24));
            template.execute(insert);
        }
        assertEquals("[it's 0, it's 1, it's 2]", template.query("select * from \"rec\" order by \"name\"", NAMES).toString());

        // operator 4 is "less than": rows logged before the cutoff go
        Where older = new Where();
        // The cutoff is twelve hours ago, so the rows one and two days old are deleted and only
        // it's 0 remains.
        older.addColumn("logtime", Types.TIMESTAMP, 4, new Date(now - 1000L * 3600 * 12));
        template.execute(new Delete(new Table("rec"), older, new HSQLDialect()));
        assertEquals("[it's 0]", template.executeQuery(new Select(new Table("rec"), null, null), NAMES).toString());

        Where named = new Where();
        named.addColumn("name", Types.VARCHAR, 0, "it's 0");
        // The name condition matches only the one remaining row.
        assertEquals(1, ((List) template.executeQuery(new Select(new Table("rec"), named, null), NAMES)).size());
        template.execute("drop table \"rec\"");
        try {
            // Operator code 7 is rejected by Where with IllegalArgumentException.
            named.addColumn("name", Types.VARCHAR, 7, "x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
