/*
 * Tests MemoryConnection's static registry of pools. create looks up or builds a Druid data source
 * keyed by driver, URL, account and pool attributes, and hands out a connection from it. The tests
 * read the registry through getConnectionMap. tearDown empties it with resetDataSourcePool, which
 * also closes the pools, so no pool outlives its test. All tests reach one H2 in-memory database
 * by name.
 */
package com.fr.data.pool;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.pool.DataSourceAdapter;
import org.junit.After;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import static org.junit.Assert.*;

public class MemoryConnectionTest {

    private static final String H2 = "org.h2.Driver";
    /**
     * H2 drops an in-memory database when its last connection closes, so the table made through
     * first is still there for third.
     */
    private static final String URL = "jdbc:h2:mem:pooltest";

    @After
    public void tearDown() {
        MemoryConnection.resetDataSourcePool();
    }

    @Test
    public void createHandsOutPooledConnectionsOnePoolPerSettings() throws Exception {
        // Null attributes get a pool of their own, whose key ends in "null".
        Connection first = MemoryConnection.create(H2, URL, "sa", "", null);
        first.createStatement().execute("create table t(x int)");
        // Null, default and testing attributes give three distinct keys, hence three pools.
        Connection second = MemoryConnection.create(H2, URL, "sa", "", new DBCPConnectionPoolAttr());
        DBCPConnectionPoolAttr testing = new DBCPConnectionPoolAttr();
        testing.setTestOnBorrow(true);
        Connection third = MemoryConnection.create(H2, URL, "sa", "", testing);
        // the same in-memory database, reached through three pools
        assertTrue(third.createStatement().executeQuery("select count(*) from t").next());
        assertEquals(3, MemoryConnection.getConnectionMap().size());
        // equal attributes share a pool
        MemoryConnection.create(H2, URL, "sa", "", new DBCPConnectionPoolAttr()).close();
        assertEquals(3, MemoryConnection.getConnectionMap().size());

        // Key as rebuilt here: driver and URL, "&", then user and password each written as its
        // length, a colon and the text, then the attributes' value string.
        String testingKey = H2 + URL + "&2:sa0:" + testing.toValueListString();
        com.alibaba.druid.pool.DruidDataSource druid = (com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(testingKey).get();
        // With testOnBorrow on, the pool gets "select 1" as its validation query; the
        // null-attribute pool has none.
        assertEquals("select 1", druid.getValidationQuery());
        assertNull(((com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(H2 + URL + "&2:sa0:null").get()).getValidationQuery());

        JSONArray info = MemoryConnection.getJSONConnectionInfo();
        assertEquals(3, info.length());
        int active = 0;
        for (int i = 0; i < info.length(); i++) {
            JSONObject pool = info.getJSONObject(i);
            assertEquals(H2, pool.getString("Data_Connection_Driver_Name"));
            active += ((Number) pool.get("Active_Connection_Size")).intValue();
        }
        // first, second and third are each still out of their own pool; the fourth connection was
        // closed at once.
        assertEquals(3, active);
        second.close();
        // The default-attribute pool now holds two idle connections: the one closed earlier and
        // second.
        assertEquals(2, ((com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(H2 + URL + "&2:sa0:" + new DBCPConnectionPoolAttr().toValueListString()).get()).getPoolingCount());

        first.close();
        third.close();
        MemoryConnection.resetDataSourcePool();
        assertTrue(MemoryConnection.getConnectionMap().isEmpty());
        // The reset closes the pools as well as clearing the map.
        assertTrue(druid.isClosed());
    }

    @Test
    public void failingConnectionClosesAndDropsItsPool() throws Exception {
        // This null-attribute pool is the one expected to remain at the end.
        MemoryConnection.create(H2, URL, "sa", "", null).close();
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        // A pool of one connection, with a 300 ms wait for a free one.
        attr.setMaxWait(300);
        attr.setMaxActive(1);
        // the only connection is out, so the next one fails after maxWait
        Connection held = MemoryConnection.create(H2, URL, "sa", "", attr);
        com.alibaba.druid.pool.DruidDataSource full = (com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(H2 + URL + "&2:sa0:" + attr.toValueListString()).get();
        try {
            MemoryConnection.create(H2, URL, "sa", "", attr);
            fail();
        } catch (SQLException expected) {
        }
        // The failed create closes that pool and drops it from the map, leaving only the
        // null-attribute pool.
        assertTrue(full.isClosed());
        held.close();
        assertEquals(1, MemoryConnection.getConnectionMap().size());
        DataSourceAdapter kept = MemoryConnection.getConnectionMap().values().iterator().next();
        assertEquals(URL, ((com.alibaba.druid.pool.DruidDataSource) kept.get()).getUrl());
    }

    @Test
    public void accountsWhoseUserAndPasswordJoinAlikeGetTheirOwnPools() throws Exception {
        Connection admin = MemoryConnection.create(H2, URL, "sa", "", null);
        // Both accounts join user and password to the same text, "abc".
        admin.createStatement().execute("create user ab password 'c'");
        admin.createStatement().execute("create user a password 'bc'");
        // With length prefixes the keys differ, "2:ab1:c" against "1:a2:bc", so a/bc gets its own
        // pool and H2 reports the user as A.
        MemoryConnection.create(H2, URL, "ab", "c", null).close();
        Connection a = MemoryConnection.create(H2, URL, "a", "bc", null);
        ResultSet rs = a.createStatement().executeQuery("select current_user");
        rs.next();
        assertEquals("A", rs.getString(1));
        a.close();
        admin.close();
    }
}
