/*
 * Adapts the bundled Druid pool to the DataSourceAdapter interface. Each instance wraps exactly
 * one Druid pool, created together with it, and every setter and getter forwards to that pool
 * through get(). The constructor is package-private, so only code in this package, such as
 * DataSourceFactory, can create one.
 */
package com.fr.data.pool;

import com.fr.stable.pool.AbstractDataSourceAdapter;

import java.sql.SQLException;

public class DruidDataSource extends AbstractDataSourceAdapter {

    /**
     * Assigned once here and never replaced in this class, so get() returns the same pool for the
     * adapter's whole life.
     */
    private com.fr.third.alibaba.druid.pool.DruidDataSource dataSource = new com.fr.third.alibaba.druid.pool.DruidDataSource();

    /**
     * These fail-fast settings are applied before any caller configuration, and no setter in this
     * class changes them back.
     */
    DruidDataSource() {
        dataSource.setConnectionErrorRetryAttempts(0);    //连接错误时重试次数为0
        dataSource.setBreakAfterAcquireFailure(true);     //出现连接错误下次拿链接直接抛异常
    }

    @Override
    public void setDriverClassName(String driverClassName) {
        this.get().setDriverClassName(driverClassName);
    }

    @Override
    public void setUrl(String url) {
        this.get().setUrl(url);
    }

    @Override
    public void setUsername(String username) {
        this.get().setUsername(username);
    }

    @Override
    public void setPassword(String password) {
        this.get().setPassword(password);
    }

    @Override
    public void setInitialSize(int initialSize) {
        this.get().setInitialSize(initialSize);
    }

    @Override
    public void setMaxActive(int maxActive) {
        this.get().setMaxActive(maxActive);
    }

    //不支持maxIdle配置
    @Override
    public void setMaxIdle(int maxIdle) {
    }

    @Override
    public void setMinIdle(int minIdle) {
        this.get().setMinIdle(minIdle);
    }

    @Override
    public void setMaxWait(long maxWait) {
        this.get().setMaxWait(maxWait);
    }

    @Override
    public void setTestOnBorrow(boolean testOnBorrow) {
        this.get().setTestOnBorrow(testOnBorrow);
    }

    @Override
    public void setTestOnReturn(boolean testOnReturn) {
        this.get().setTestOnReturn(testOnReturn);
    }

    @Override
    public void setTestWhileIdle(boolean testWhileIdle) {
        this.get().setTestWhileIdle(testWhileIdle);
    }

    @Override
    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.get().setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
    }

    @Override
    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        this.get().setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
    }

    @Override
    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.get().setNumTestsPerEvictionRun(numTestsPerEvictionRun);
    }

    @Override
    public void setValidationQuery(String validationQuery) {
        this.get().setValidationQuery(validationQuery);
    }

    @Override
    public void close() throws SQLException {
        // Shuts down the wrapped Druid pool; MemoryConnection calls this after removing the
        // adapter from its table or before clearing the table.
        this.get().close();
    }

    @Override
    public com.fr.third.alibaba.druid.pool.DruidDataSource get() {
        return this.dataSource;
    }

    @Override
    public String getDriverClassName() {
        return this.get().getDriverClassName();
    }

    @Override
    public int getMaxActive() {
        return this.get().getMaxActive();
    }

    @Override
    public int getMaxIdle() {
        // Reads whatever Druid holds for maxIdle, not the value passed to setMaxIdle, which is
        // never forwarded.
        return this.get().getMaxIdle();
    }

    @Override
    public int getNumActive() {
        // Number of connections currently lent out, taken from Druid's active count.
        return this.get().getActiveCount();
    }

    @Override
    public int getNumIdle() {
        // Number of idle connections held in the pool, taken from Druid's pooling count.
        return this.get().getPoolingCount();
    }
}
