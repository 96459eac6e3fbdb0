/*
 * Exercises the log record database reached through DBRecordManager.getDB, inside a LocalEnv
 * rooted in a temporary folder that setUp makes current. The helpers open a connection for each
 * statement and close it in finally, and the com.fr log is captured into logged so that tests can
 * check for failure messages. The tests cover the counting, JSON writing and timer lifecycle of
 * FunctionRecorderManager, the creation and upgrade of the record tables and their indexes,
 * inserts built by the record classes, and a cleanup that copies the database and deletes rows by
 * age.
 */
package com.fr.record;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.general.FRLogCleanAttr;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.web.ServletContext;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.*;
import java.util.*;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.logging.*;

import static org.junit.Assert.*;

public class LogRecordTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> logged = new ArrayList<String>();
    /**
     * Only publish is overridden, so each record's raw message goes into logged.
     */
    private final Handler handler = new StreamHandler() {
        public void publish(LogRecord r) {
            logged.add(r.getMessage());
        }
    };

    @Before
    public void setUp() {
        FRContext.setCurrentEnv(new LocalEnv(tmp.getRoot().getPath()));
        Logger.getLogger("com.fr").addHandler(handler);
    }

    @After
    public void tearDown() {
        Logger.getLogger("com.fr").removeHandler(handler);
    }

    /**
     * Returns the first column of every row as a string; the connection is closed even when the
     * query fails.
     */
    private static List<String> query(String sql) throws Exception {
        Connection conn = DBRecordManager.getDB().createConnection();
        try {
            ResultSet rs = conn.createStatement().executeQuery(sql);
            List<String> values = new ArrayList<String>();
            while (rs.next()) {
                values.add(rs.getString(1));
            }
            return values;
        } finally {
            conn.close();
        }
    }

    private static void update(String sql) throws Exception {
        Connection conn = DBRecordManager.getDB().createConnection();
        try {
            conn.createStatement().execute(sql);
        } finally {
            conn.close();
        }
    }

    private static void createFunctionTable() throws Exception {
        Connection conn = DBRecordManager.getDB().createConnection();
        try {
            // FR_FUNCTIONRECORD is an inner class, so it is created on the manager instance; later
            // queries refer to the table as fr_functionrecord.
            FunctionRecorderManager.getInstance().new FR_FUNCTIONRECORD().createTable(conn);
        } finally {
            conn.close();
        }
    }

    /**
     * Returns count(*) as a string, such as "2", which the cleanup asserts compare against.
     */
    private static String count(String table) throws Exception {
        return query("select count(*) from \"" + table + "\"").get(0);
    }

    private static void insertLogtimes(String table, Date... times) throws Exception {
        Connection conn = DBRecordManager.getDB().createConnection();
        try {
            // Only logtime is set; the other columns are left unset.
            PreparedStatement ps = conn.prepareStatement("insert into \"" + table + "\" (\"logtime\") values (?)");
            for (Date time : times) {
                ps.setTimestamp(1, new Timestamp(time.getTime()));
                ps.executeUpdate();
            }
        } finally {
            conn.close();
        }
    }

    @Test
    public void functionUseIsCountedWrittenAsJsonAndCleared() throws Exception {
        // The listeners are restarted so that the manager's timer runs; the private field is read
        // by reflection so the test can schedule on that same timer.
        ServletContext.fireServletStopListener();
        ServletContext.fireServletStartListener();
        FunctionRecorderManager m = FunctionRecorderManager.getInstance();
        Field field = FunctionRecorderManager.class.getDeclaredField("scheduleTimer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(m);
        // The timer runs at once (then every 15 minutes): wait for that first run to pass.
        final CountDownLatch firstRun = new CountDownLatch(1);
        // A Timer runs its tasks one at a time on a single thread, so this task, due after 1 ms,
        // runs only after the first run has finished.
        timer.schedule(new TimerTask() {
            public void run() {
                firstRun.countDown();
            }
        }, 1);
        firstRun.await();
        m.recordFunction(FunctionProcessor.EMAIL);
        m.recordFunction(FunctionProcessor.EMAIL);
        // Function number 7 is counted like any other, under the key "7".
        m.recordFunction(7);
        // A failed write (a table without the func column) keeps the counts.
        update("create table \"fr_functionrecord\" (\"logtime\" timestamp)");
        m.recordIntoDB();
        // The counts appear in toString as JSON keyed by function number; the two EMAIL calls show
        // up under "1".
        assertEquals(2, new JSONObject(m.toString()).getInt("1"));

        // With the bad table dropped, recordIntoDB creates the proper table, writes one row of
        // JSON and empties the counts.
        update("drop table \"fr_functionrecord\"");
        m.recordIntoDB();
        assertTrue(m.isEmpty());
        List<String> rows = query("select \"func\" from \"fr_functionrecord\" where \"logtime\" is not null");
        assertEquals(1, rows.size());
        JSONObject written = new JSONObject(rows.get(0));
        assertEquals(2, written.getInt("1"));
        assertEquals(1, written.getInt("7"));

        // With recording turned off, recordFunction adds nothing.
        m.setNeedRecordFunction(false);
        m.recordFunction(FunctionProcessor.EMAIL);
        assertTrue(m.isEmpty());

        // Stopping the listeners cancels the timer, and scheduling on a cancelled Timer throws
        // IllegalStateException; finally restarts the listeners so later tests have a running
        // manager.
        ServletContext.fireServletStopListener();
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, DAY);
            fail("the timer should be cancelled");
        } catch (IllegalStateException expected) {
        } finally {
            ServletContext.fireServletStartListener();
        }
    }

    @Test
    public void recordTablesAreCreatedUpgradedAndIndexed() throws Exception {
        // Creates an older fr_exerecord without the newer columns in the same HSQLDB file, so
        // opening the record database must upgrade it; shutdown=true closes the database when this
        // connection closes.
        String url = "jdbc:hsqldb:file:" + new File(tmp.getRoot(), "logdb/logdb") + ";shutdown=true";
        Connection old = DriverManager.getConnection(url, "sa", "");
        old.createStatement().execute("create table \"fr_exerecord\" (\"tname\" varchar(255), \"type\" tinyint,"
                + " \"logtime\" timestamp)");
        old.close();

        Connection conn = DBRecordManager.getDB().createConnection();
        try {
            String[] tables = {"fr_exerecord", "fr_exprecord", "fr_ptrecord", "fr_errrecord", "fr_schedulerecord",
                    "fr_fsrecord", "fr_pri_track_record"};
            for (String table : tables) {
                assertTrue(table, conn.getMetaData().getTables(null, null, table, null).next());
            }
            // sql, browser and memory must have been added to the old fr_exerecord.
            for (String column : new String[]{"sql", "browser", "memory"}) {
                assertTrue(column, conn.getMetaData().getColumns(null, null, "fr_exerecord", column).next());
            }
            // Each of the first six tables carries an index named <table>_index;
            // fr_pri_track_record is not checked.
            for (String table : Arrays.copyOf(tables, 6)) {
                ResultSet rs = conn.getMetaData().getIndexInfo(null, null, table, false, false);
                List<String> names = new ArrayList<String>();
                while (rs.next()) {
                    names.add(rs.getString("INDEX_NAME").toLowerCase());
                }
                assertTrue(table + names, names.contains(table + "_index"));
            }
            // Generating the indexes again over existing ones, with autocommit off, must not log a
            // failure.
            conn.setAutoCommit(false);
            logged.clear();
            new RecordTables().generateIndexs(conn);
            assertFalse(logged.toString(), logged.contains("Index created failed!"));
        } finally {
            conn.close();
        }
    }

    @Test
    public void recordInsertsRunThroughJdbcTemplate() throws Exception {
        // With a null date, both record classes build no insert and return null.
        assertNull(FunctionRecord.getInstance().createInsert("{}", null));
        assertNull(PrivilegeTrackRecord.getInstance().createInsert(1, (short) 1, (short) 2, "d", null));
        createFunctionTable();
        JdbcTemplate template = new JdbcTemplate(DBRecordManager.getDB());
        template.execute(FunctionRecord.getInstance().createInsert("{\"1\":3}", new Date()));
        // A null detail is stored as null, which the coalesce below shows as -.
        template.execute(PrivilegeTrackRecord.getInstance().createInsert(5, (short) 1, (short) 2, null, new Date()));
        template.execute(PrivilegeTrackRecord.getInstance().createInsert(6, (short) 3, (short) 4, "d", new Date()));
        assertEquals(Arrays.asList("{\"1\":3}"), query("select \"func\" from \"fr_functionrecord\""));
        // Each row becomes relationid, relationtype, targettype and detail joined by spaces, for
        // example 5 1 2 -.
        assertEquals(Arrays.asList("5 1 2 -", "6 3 4 d"), query("select \"relationid\" || ' ' || \"relationtype\""
                + " || ' ' || \"targettype\" || ' ' || coalesce(\"detail\", '-') from \"fr_pri_track_record\""
                + " where \"logtime\" is not null order by \"relationid\""));
    }

    @Test
    public void cleanupCopiesTheDatabaseAndDeletesOldRows() throws Exception {
        // Each table gets three ages: one day, twenty days, and one day before the first of last
        // month.
        Date recent = new Date(System.currentTimeMillis() - DAY);
        Date twentyDays = new Date(System.currentTimeMillis() - 20 * DAY);
        Date beforeLastMonth = new Date(DBRecordUtils.getOffsetMonth1st(-1).getTime() - DAY);
        String[] normal = {"fr_errrecord", "fr_fsrecord", "fr_schedulerecord", "fr_pri_track_record"};
        String[] monthly = {"fr_exerecord", "fr_exprecord", "fr_ptrecord", "fr_functionrecord"};
        createFunctionTable();
        // i from 0 to 3 fills the normal tables and 4 to 7 the monthly ones.
        for (int i = 0; i < 8; i++) {
            insertLogtimes(i < 4 ? normal[i] : monthly[i - 4], recent, twentyDays, beforeLastMonth);
        }
        FRLogCleanAttr attr = new FRLogCleanAttr();
        // 45 days: whole months, so every table is cut at the first of last month.
        attr.setFrLogCleanRate(45);
        ConfigManager.getProviderInstance().setLogCleanAttr(attr);
        DBRecordUtils.cleanLogTables();
        // Only the row from before last month's first is gone from each normal table.
        for (String table : normal) {
            assertEquals(table, "2", count(table));
        }
        // 10 days: the first group keeps ten days, the monthly tables still keep last month.
        attr.setFrLogCleanRate(10);
        ConfigManager.getProviderInstance().setLogCleanAttr(attr);
        DBRecordUtils.cleanLogTables();
        for (String table : normal) {
            assertEquals(table, "1", count(table));
        }
        for (String table : monthly) {
            assertEquals(table, "2", count(table));
        }
        // Two cleanup runs leave two copies of the database in logdbcopy.
        File[] copies = new File(tmp.getRoot(), "logdbcopy").listFiles();
        assertEquals(2, copies.length);
        assertTrue(copies[0].getName().startsWith("logdb"));
        // An HSQLDB file database consists of .script and .properties files, so either one shows a
        // real copy.
        assertTrue(new File(copies[0], "logdb.script").exists() || new File(copies[0], "logdb.properties").exists());
    }
}
