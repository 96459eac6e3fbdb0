package com.fr.data.pool;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.pool.DataSourceAdapter;
import org.junit.After;
import org.junit.Test;

import java.sql.Connection;
import java.sql.SQLException;

import static org.junit.Assert.*;

public class MemoryConnectionTest {

    private static final String H2 = "org.h2.Driver";
    private static final String URL = "jdbc:h2:mem:pooltest";

    @After
    public void tearDown() {
        MemoryConnection.resetDataSourcePool();
    }

    @Test
    public void createHandsOutPooledConnectionsOnePoolPerSettings() throws Exception {
        Connection first = MemoryConnection.create(H2, URL, "sa", "", null);
        first.createStatement().execute("create table t(x int)");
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

        String testingKey = H2 + URL + "&sa" + testing.toValueListString();
        com.alibaba.druid.pool.DruidDataSource druid = (com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(testingKey).get();
        assertEquals("select 1", druid.getValidationQuery());
        assertNull(((com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(H2 + URL + "&sanull").get()).getValidationQuery());

        JSONArray info = MemoryConnection.getJSONConnectionInfo();
        assertEquals(3, info.length());
        int active = 0;
        for (int i = 0; i < info.length(); i++) {
            JSONObject pool = info.getJSONObject(i);
            assertEquals(H2, pool.getString("Data_Connection_Driver_Name"));
            active += ((Number) pool.get("Active_Connection_Size")).intValue();
        }
        assertEquals(3, active);
        second.close();
        assertEquals(2, ((com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(H2 + URL + "&sa" + new DBCPConnectionPoolAttr().toValueListString()).get()).getPoolingCount());

        first.close();
        third.close();
        MemoryConnection.resetDataSourcePool();
        assertTrue(MemoryConnection.getConnectionMap().isEmpty());
        assertTrue(druid.isClosed());
    }

    @Test
    public void failingConnectionClosesAndDropsItsPool() throws Exception {
        MemoryConnection.create(H2, URL, "sa", "", null).close();
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        attr.setMaxWait(300);
        attr.setMaxActive(1);
        // the only connection is out, so the next one fails after maxWait
        Connection held = MemoryConnection.create(H2, URL, "sa", "", attr);
        com.alibaba.druid.pool.DruidDataSource full = (com.alibaba.druid.pool.DruidDataSource) MemoryConnection.getConnectionMap().get(H2 + URL + "&sa" + attr.toValueListString()).get();
        try {
            MemoryConnection.create(H2, URL, "sa", "", attr);
            fail();
        } catch (SQLException expected) {
        }
        assertTrue(full.isClosed());
        held.close();
        assertEquals(1, MemoryConnection.getConnectionMap().size());
        DataSourceAdapter kept = MemoryConnection.getConnectionMap().values().iterator().next();
        assertEquals(URL, ((com.alibaba.druid.pool.DruidDataSource) kept.get()).getUrl());
    }
}
