package com.fr.data.pool;

public class DBCPConnectionPoolAttr {

    public DBCPConnectionPoolAttr() {
    }

    public int getInitialSize() {
        return 0;
    }

    public int getMaxActive() {
        return 0;
    }

    public int getMaxIdle() {
        return 0;
    }

    public int getMinIdle() {
        return 0;
    }

    public long getMaxWait() {
        return 0;
    }

    public boolean isTestOnBorrow() {
        return false;
    }

    public boolean isTestOnReturn() {
        return false;
    }

    public boolean isTestWhileIdle() {
        return false;
    }

    public long getMinEvictableIdleTimeMillis() {
        return 0;
    }

    public long getTimeBetweenEvictionRunsMillis() {
        return 0;
    }

    public int getNumTestsPerEvictionRun() {
        return 0;
    }

    public String getValidationQuery() {
        return null;
    }

    public String toValueListString() {
        return null;
    }
}
