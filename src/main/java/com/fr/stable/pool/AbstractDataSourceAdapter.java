package com.fr.stable.pool;

public abstract class AbstractDataSourceAdapter implements DataSourceAdapter {
}
