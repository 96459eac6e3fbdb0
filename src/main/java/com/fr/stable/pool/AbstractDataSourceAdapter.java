package com.fr.stable.pool;

/**
 * Base class of the pool adapters.
 */
public abstract class AbstractDataSourceAdapter implements DataSourceAdapter {
}
