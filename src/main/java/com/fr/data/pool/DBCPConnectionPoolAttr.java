/*
 * Holds the settings of one pool as plain fields with defaults and setters that accept any value,
 * and flattens all of them into a single comma-separated string so that two settings objects can
 * be compared by text.
 */
package com.fr.data.pool;

/**
 * The settings of one connection pool.
 */
public class DBCPConnectionPoolAttr {

    private int initialSize = 0;
    /**
     * Default cap of 50 connections; no setter checks that maxActive stays at or above maxIdle or
     * minIdle.
     */
    private int maxActive = 50;
    private int maxIdle = 10;
    private int minIdle = 0;
    // a pool that cannot connect answers within this time, see DruidDataSource
    private long maxWait = 10000;
    /**
     * All three connection tests start off, so by default a connection is not checked when
     * borrowed, returned or idle.
     */
    private boolean testOnBorrow = false;
    private boolean testOnReturn = false;
    private boolean testWhileIdle = false;
    /**
     * The L suffix makes the last multiplication long; the value is 1,800,000 ms, thirty minutes.
     */
    private long minEvictableIdleTimeMillis = 30 * 60 * 1000L;
    /**
     * 60,000 ms, one minute between eviction runs.
     */
    private long timeBetweenEvictionRunsMillis = 60 * 1000L;
    private int numTestsPerEvictionRun = 3;
    /**
     * Starts empty, not null; a null set later is kept and shows as the word null in
     * toValueListString.
     */
    private String validationQuery = "";

    public DBCPConnectionPoolAttr() {
    }

    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    /**
     * @return milliseconds to wait for a connection
     */
    public long getMaxWait() {
        return maxWait;
    }

    /**
     * No check is made here; the default of 10000 is ten seconds.
     */
    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
    }

    public long getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    /**
     * @return the query that tests a connection; empty to use the database's default one
     */
    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    /**
     * Every attribute in one string, so that equal attributes give equal strings (MemoryConnection
     * keys its pools with it).
     */
    public String toValueListString() {
        // Fields are joined in a fixed order, so two objects with equal fields give the same
        // string; with the defaults it begins 0,50,10,0,10000,false,false,false,1800000,60000,3,
        // and ends with the validation query text.
        return initialSize + "," + maxActive + "," + maxIdle + "," + minIdle + "," + maxWait + "," + testOnBorrow
                + "," + testOnReturn + "," + testWhileIdle + "," + minEvictableIdleTimeMillis + ","
                + timeBetweenEvictionRunsMillis + "," + numTestsPerEvictionRun + "," + validationQuery;
    }
}
