/*
 * Keeps a process-wide table of connection pools, keyed by every connection setting, and hands out
 * JDBC connections from them. create builds the key, then gets or lazily builds the matching pool
 * through DataSourceFactory and configures it from the pool attributes. It then takes a
 * connection; if that fails, the pool under the key is closed and dropped, so the next call builds
 * a fresh one. Additions and removals lock on the table, while plain reads go straight to the
 * ConcurrentHashMap. resetDataSourcePool closes every pool, and getJSONConnectionInfo reports size
 * figures for each.
 */
package com.fr.data.pool;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.FRLogger;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.pool.DataSourceAdapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * 维护内存的DBCP数据库连接池
 */
public class MemoryConnection {
    /**
     * Keys come from createPoolKey and values are fully configured adapters; the same map is
     * handed out by getConnectionMap.
     */
    private static final Map<String,DataSourceAdapter> M_POOLTABLE = new ConcurrentHashMap<String, DataSourceAdapter>();

	/**
	 * 根据连接信息获取连接池并从中取得连接
	 *
	 * @param driverName
	 *            驱动名
	 * @param url
	 *            url地址
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
     * @param poolAttr dbcp池属性
	 * @return 获取的连接
	 */
	public static Connection create(String driverName, String url, String user,
                                    String password,DBCPConnectionPoolAttr poolAttr) throws SQLException {
        // Pools are shared only when driver, url, user, password and pool attributes all match.
        // Driver "d", url "u", user "x", password "p" and no attributes give the key "du&1:x1:pnull";
        // the lengths keep user and password apart.
        String tmpKey = createPoolKey(driverName, url, user, password, poolAttr);
        // Building a new pool may first open a separate direct connection, when a validation query
        // has to be found for it.
        DataSource dataSource = getDataSource(driverName, url, user, password, poolAttr, tmpKey);
        try {
            return dataSource.getConnection();
        } catch (SQLException sqlException) {
            //获取连接失败时，关闭并移除对应的连接池
            synchronized (M_POOLTABLE){
                try {
                    DataSourceAdapter old = M_POOLTABLE.get(tmpKey);
                    // Removed before closing, so a close that throws still frees the key for a new
                    // pool; that failure is only logged, and the original SQLException is
                    // rethrown.
                    M_POOLTABLE.remove(tmpKey);
                    if (old != null){
                        old.close();
                    }
                } catch (Throwable e){
                    FRLogger.getLogger().error(e.getMessage());
                }
            }
            throw sqlException;
        }
	}

    //关闭并清空所有连接池
    public static void resetDataSourcePool(){
        // Puts into the table happen under this same lock, so no new pool can appear between
        // closing the pools and clearing the table.
        synchronized (M_POOLTABLE){
            for (Map.Entry<String,DataSourceAdapter> le : M_POOLTABLE.entrySet()) {
                try {
                    le.getValue().close();
                } catch (Throwable e) {
                    // A pool that fails to close is logged and still dropped by clear.
                    FRLogger.getLogger().info(e.getMessage());
                }
            }
            M_POOLTABLE.clear();
        }
    }

    private static DataSource getDataSource(String driverName, String url, String user, String password, DBCPConnectionPoolAttr poolAttr, String tmpKey) {
        // Double-checked: a lock-free read first, then a second read under the lock, so two
        // threads asking for the same key build only one pool.
        DataSourceAdapter dataSourceAdapter = M_POOLTABLE.get(tmpKey);
        if (dataSourceAdapter == null) {
            synchronized (M_POOLTABLE) {
                dataSourceAdapter = M_POOLTABLE.get(tmpKey);
                if (dataSourceAdapter == null) {

                    dataSourceAdapter = DataSourceFactory.createDataSourceAdapter();
                    dataSourceAdapter.setDriverClassName(driverName);
                    dataSourceAdapter.setUrl(url);
                    dataSourceAdapter.setUsername(user);
                    dataSourceAdapter.setPassword(password);
                    if(null == poolAttr){
                        // Null attributes mean the defaults of a new DBCPConnectionPoolAttr, but
                        // the pool key was already built from null, not from these defaults.
                        poolAttr = new DBCPConnectionPoolAttr();
                    }
                    dataSourceAdapter.setInitialSize(poolAttr.getInitialSize());
                    dataSourceAdapter.setMaxActive(poolAttr.getMaxActive());
                    // The DruidDataSource adapter ignores this value.
                    dataSourceAdapter.setMaxIdle(poolAttr.getMaxIdle());
                    dataSourceAdapter.setMinIdle(poolAttr.getMinIdle());
                    dataSourceAdapter.setMaxWait(poolAttr.getMaxWait());
                    dataSourceAdapter.setTestOnBorrow(poolAttr.isTestOnBorrow());
                    dataSourceAdapter.setTestOnReturn(poolAttr.isTestOnReturn());
                    dataSourceAdapter.setTestWhileIdle(poolAttr.isTestWhileIdle());
                    dataSourceAdapter.setMinEvictableIdleTimeMillis(poolAttr.getMinEvictableIdleTimeMillis());
                    dataSourceAdapter.setTimeBetweenEvictionRunsMillis(poolAttr.getTimeBetweenEvictionRunsMillis());
                    dataSourceAdapter.setNumTestsPerEvictionRun(poolAttr.getNumTestsPerEvictionRun());

                    /*
                      启用testXXX相关属性时，需保证validationQuery有值：
                      未配置时使用数据库默认的校验语句，仍为空则不设置
                    */
                    if(isdbcpNeedValQuery(poolAttr)){
                        String validationQuery = poolAttr.getValidationQuery();
                        if (StringUtils.isBlank(validationQuery)){
                            // Reached only when a test flag is on and no query was configured, so
                            // pools without test flags never open the extra probe connection.
                            validationQuery = getDefaultValidationQuery(driverName, url, user, password);
                        }
                        if (StringUtils.isNotBlank(validationQuery)){
                            dataSourceAdapter.setValidationQuery(validationQuery);
                        }
                    }
                    // Put only after full configuration, so the lock-free first read never sees a
                    // half-configured pool.
                    M_POOLTABLE.put(tmpKey, dataSourceAdapter);
                }
            }
        }
        // The adapter stays in the table; only its underlying DataSource goes back to create.
        return dataSourceAdapter.get();
    }

    private static String createPoolKey(String driverName, String url, String user, String password, DBCPConnectionPoolAttr poolAttr) {
         // String.valueOf turns a null user or password into the four characters "null", so null
         // and the literal string "null" give the same key.
         return driverName + url + "&" + String.valueOf(user).length() + ":" + user + String.valueOf(password).length() + ":" + password + (poolAttr == null ? null : poolAttr.toValueListString());
     }

    //判断是否需要设置validationQuery
    private static boolean isdbcpNeedValQuery(DBCPConnectionPoolAttr poolAttr){
        // Any one of the three test flags makes a validation query necessary.
        return poolAttr.isTestOnBorrow() || poolAttr.isTestOnReturn() || poolAttr.isTestWhileIdle();
    }

    //某些数据库驱动，生成检测语句
    private static String getDefaultValidationQuery(String driverName, String url, String user, String password){
        Connection connection = null;
        String defaultValidationQuery = "";

        // 先尝试生成dialect来获取校验语句
        Dialect dialect = DialectFactory.try2GenerateDialectByDriver(driverName);
        if (dialect != null){
            try {
                // Passes a null connection, so only dialects that know their query without a
                // connection give one here; any exception counts as no query.
                defaultValidationQuery = dialect.defaultValidationQuery(null);
            } catch (Exception ex){
                defaultValidationQuery = "";
            }
        }

        // 生成失败，再尝试生成connection来获取校验语句
        if (StringUtils.isEmpty(defaultValidationQuery)){
            try {
                // Loads the driver class so DriverManager can find it before the direct probe
                // connection is opened.
                Class.forName(driverName);
                connection = DriverManager.getConnection(url, user, password);
                dialect = DialectFactory.generateDialect(connection);
                defaultValidationQuery = dialect.defaultValidationQuery(connection);
            } catch (SQLException e) {
                defaultValidationQuery = "";
            } catch (ClassNotFoundException e) {
                // A missing driver class is logged and leaves the result empty, while an
                // SQLException leaves it empty without logging.
                FRLogger.getLogger().error(e.getMessage(), e);
            } finally {
                if (connection != null){
                    try {
                        // The probe connection is closed in finally, whether a query was found or
                        // not.
                        connection.close();
                    } catch (SQLException e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
        return defaultValidationQuery;
    }

    private MemoryConnection() {
    }

	 public static JSONArray getJSONConnectionInfo() throws JSONException{
	        JSONArray jsonArray = new JSONArray();
	        // Iterates the map without the lock, so pools added or removed meanwhile may or may
	        // not appear.
	        for (Map.Entry<String,DataSourceAdapter> le : M_POOLTABLE.entrySet()) {
	            DataSourceAdapter dbcpDs = le.getValue();
	            JSONObject json = JSONObject.create();
	            json.put("Data_Connection_Driver_Name", dbcpDs.getDriverClassName());
	            json.put("DBCP_MAX_ACTIVE", dbcpDs.getMaxActive());
	            json.put("DBCP_MAX_IDLE", dbcpDs.getMaxIdle());
	            json.put("Active_Connection_Size", dbcpDs.getNumActive());
	            json.put("Idle_Connection_Size", dbcpDs.getNumIdle());
	            jsonArray.put(json);
	        }
	        return jsonArray;
	    }

	 public static String[]  getConnectionInfo() {

	        // Returns an empty array whatever pools exist; per-pool figures come from
	        // getJSONConnectionInfo.
	        return new String[0];
	    }

    public static Map<String, DataSourceAdapter> getConnectionMap(){
    	// Returns the live table itself, so any change a caller makes through it happens outside
    	// the lock taken by create and resetDataSourcePool.
    	return M_POOLTABLE;
    }
}
